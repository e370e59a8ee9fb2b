package org.ru.amip.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.BeforeClass;
import org.junit.Test;

public class PartsTest
{
  @BeforeClass
  public static void startHost()
  {
    Host.start();
  }

  @Test
  public void modeItemReadsMaskSetterAndTime()
  {
    ModeItem item = new ModeItem("#test bad!*@* op 1700000000", "b");
    String date = new SimpleDateFormat("HH:mm dd/MM/yy").format(new Date(1700000000000L));
    assertEquals("bad!*@* op " + date, item.toString());
    assertEquals(1700000000L, item.getTimestamp());

    item = new ModeItem("#test bad!*@* op never again", "b");
    assertEquals("bad!*@* op never again", item.toString());
    assertEquals(0, item.getTimestamp());
  }

  @Test
  public void ircEscapeAndUnescapeAreInverse()
  {
    String raw = "\u0002b\u0003" + "04c\u001fu\u0016i\u000fp";
    assertEquals("\\bb\\c04c\\uu\\ii\\pp", IRCStringUtils.ircEscape(raw));
    assertEquals(raw, IRCStringUtils.ircUnescape(IRCStringUtils.ircEscape(raw)));
  }

  @Test
  public void anExpiredTimedBanIsLiftedByTheThread() throws Exception
  {
    TimedBansManager bans = new TimedBansManager();
    bans.addTimedBan("#Test", "kept!*@*", 5);
    bans.addTimedBan("#Test", "gone!*@*", 0);
    bans.addTimedBan("#Test", "month!*@*", 30 * 24 * 60);
    assertEquals(5, bans.getBanTime("#test", "kept!*@*"));
    Thread.sleep(5);
    Host.sent();

    bans.startDaemon();
    String sent = "";
    for (int i = 0; i < 100 && !sent.contains("gone"); i++)
    {
      Thread.sleep(20);
      sent += Host.sent();
    }
    bans.stopDaemon();
    assertEquals("/mode #test -b gone!*@*", sent.trim());
    assertFalse(bans.hasTimedBan("#test", "gone!*@*"));
    assertTrue(bans.hasTimedBan("#test", "kept!*@*"));
    assertTrue(bans.hasTimedBan("#test", "month!*@*"));
  }
}
