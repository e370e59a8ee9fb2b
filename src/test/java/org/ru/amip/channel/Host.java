/*
 * Starts the example host once per JVM and redirects standard output into a buffer, because the
 * session prints each command it sends; sent() then returns and clears what was printed since its
 * last call. The other helpers reach session 0, set one's own channel modes, call script functions
 * through ChannelLoader's script, and find components by type or button text in a depth-first
 * walk.
 */
package org.ru.amip.channel;

import java.awt.Component;
import java.awt.Container;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;

import example.ChannelExample;
import rero.gui.IRCSession;
import rero.gui.SessionManager;
import rero.ircfw.InternalDataList;

/** Starts the example host once for all tests, and keeps the commands its session sends. */
class Host
{
  private static ByteArrayOutputStream sent;

  static synchronized void start()
  {
    // A non-null buffer means the host has already started, so test classes after the first do not
    // start it a second time.
    if (sent != null)
      return;
    sent = new ByteArrayOutputStream();
    // Autoflush is on, and anything printed to System.out, not only commands, lands in this
    // buffer.
    System.setOut(new PrintStream(sent, true));
    ChannelExample.main(new String[0]);
  }

  /** The commands sent since the last call. */
  static synchronized String sent()
  {
    String text = sent.toString();
    // Reset after reading, so the next call returns only newer output.
    sent.reset();
    return text;
  }

  static IRCSession session()
  {
    // Session 0 is the first session, the one ChannelExample.main adds.
    return SessionManager.getGlobalCapabilities().getSessionManager().getSpecificSession(0);
  }

  static void setMyModes(String chan, String modes)
  {
    InternalDataList data = (InternalDataList) session().getCapabilities().getDataStructure("clientInformation");
    data.getMyUser().setModesFor(data.getChannel(chan), modes);
  }

  static void call(String name, String... args)
  {
    ChannelExample.call(ChannelLoader.getInstance().getScript(), name, args);
  }

  /** The index-th component of a type inside a window, in the order they were laid out. */
  static <T> T find(Container container, Class<T> type, int index)
  {
    List<Component> found = new ArrayList<>();
    collect(container, type, found);
    // Index counts in depth-first order, parents before children; too high an index throws
    // IndexOutOfBoundsException.
    return type.cast(found.get(index));
  }

  static AbstractButton button(Container container, String text)
  {
    List<Component> found = new ArrayList<>();
    collect(container, AbstractButton.class, found);
    for (Component c : found)
      if (text.equals(((AbstractButton) c).getText()))
        return (AbstractButton) c;
    throw new AssertionError("no button " + text);
  }

  private static void collect(Container container, Class<?> type, List<Component> found)
  {
    for (Component c : container.getComponents())
    {
      if (type.isInstance(c))
        found.add(c);
      // Matching components are also searched, since Swing components are containers, so parts
      // nested inside a combo box count toward find's index.
      if (c instanceof Container)
        collect((Container) c, type, found);
    }
  }
}
