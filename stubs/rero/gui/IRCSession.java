package rero.gui;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import rero.client.Capabilities;
import rero.ircfw.InternalDataList;
import rero.script.GlobalVariables;

/**
 * Stand-in for an IRC client session. It prints each command it is given, as the client would
 * send it, and plays the server's part for the ban (b), exception (e) and invite (I) lists: it
 * applies the /mode changes it is sent, and answers a list request (/mode #chan +b) with one
 * event per mask, then the end event, to the temporary listeners.
 */
public class IRCSession
{
  private static final String LISTS = "beI";
  private static final String[][] NUMERICS = {{"367", "368"}, {"348", "349"}, {"346", "347"}};

  private final String nick;
  private final Capabilities capabilities;
  private final HashMap lists = new HashMap();

  public IRCSession(String nick, GlobalVariables globals)
  {
    this.nick = nick;
    capabilities = new Capabilities(new InternalDataList(), globals);
  }

  public Capabilities getCapabilities()
  {
    return capabilities;
  }

  public void executeCommand(String command)
  {
    System.out.println(command);
    String[] words = command.trim().split("\\s+");
    if (words.length < 3 || !words[0].equalsIgnoreCase("/mode"))
      return;

    String chan = words[1];
    String modes = words[2];
    if (words.length == 3 && modes.length() == 2 && modes.charAt(0) == '+')
    {
      answerList(chan, modes.charAt(1));
      return;
    }

    char sign = '+';
    int next = 3;
    for (int i = 0; i < modes.length(); i++)
    {
      char mode = modes.charAt(i);
      if (mode == '+' || mode == '-')
        sign = mode;
      else if (LISTS.indexOf(mode) >= 0 && next < words.length)
      {
        String mask = words[next++];
        if (sign == '+')
          masks(chan, mode).put(mask, nick + " " + System.currentTimeMillis() / 1000);
        else
          masks(chan, mode).remove(mask);
      }
    }
  }

  private void answerList(String chan, char mode)
  {
    int list = LISTS.indexOf(mode);
    if (list < 0)
      return;

    Iterator entries = masks(chan, mode).entrySet().iterator();
    while (entries.hasNext())
    {
      Map.Entry entry = (Map.Entry) entries.next();
      capabilities.dispatchEvent(NUMERICS[list][0], chan + " " + entry.getKey() + " " + entry.getValue());
    }
    capabilities.dispatchEvent(NUMERICS[list][1], chan + " :End of channel list");
  }

  private Map masks(String chan, char mode)
  {
    String key = chan.toLowerCase() + " " + mode;
    if (!lists.containsKey(key))
      lists.put(key, new LinkedHashMap());
    return (Map) lists.get(key);
  }
}
