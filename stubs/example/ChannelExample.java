package example;

import java.util.Hashtable;
import java.util.Stack;

import org.ru.amip.channel.ChannelLoader;

import rero.gui.IRCSession;
import rero.gui.SessionManager;
import rero.ircfw.InternalDataList;
import rero.script.GlobalVariables;
import sleep.interfaces.Function;
import sleep.runtime.ScriptInstance;
import sleep.runtime.SleepUtils;

/**
 * The host's part, played by hand: one stand-in session (id 0) on #test, where my own user is a
 * channel operator, a few masks in its lists, a script that loads the plug-in and then calls its
 * functions as a script would, ending with Channel Central for #test.
 */
public class ChannelExample
{
  public static void main(String[] args)
  {
    GlobalVariables globals = new GlobalVariables();
    IRCSession session = new IRCSession("amip", globals);
    SessionManager.getGlobalCapabilities().getSessionManager().addSession(session);

    InternalDataList data = (InternalDataList) session.getCapabilities().getDataStructure("clientInformation");
    data.getMyUser().setModesFor(data.getChannel("#test"), "o");
    session.executeCommand("/mode #test +bb *!*@spam.example.net troll!*@*");
    session.executeCommand("/mode #test +b flood*!*@*");
    session.executeCommand("/mode #test +e friend!*@spam.example.net");
    session.executeCommand("/mode #test +I *!*@trusted.example.org");

    ScriptInstance script = new ScriptInstance(globals);
    new ChannelLoader().scriptLoaded(script);

    call(script, "&setLoaderSession", "0");
    call(script, "&logTopic", "#test", "Welcome to #test");
    call(script, "&logTopic", "#test", "\u0002Rules:\u0002 be nice, \u000304no spam\u000f");
    call(script, "&logTopic", "#test", "Meeting on Friday");
    call(script, "&showChannelDialog", "#test");
  }

  /** Calls a function of the script's environment; the first argument goes on top of the stack. */
  public static void call(ScriptInstance script, String name, String... args)
  {
    Stack stack = new Stack();
    for (int i = args.length - 1; i >= 0; i--)
      stack.push(SleepUtils.getScalar(args[i]));
    Hashtable environment = script.getScriptEnvironment().getEnvironment();
    ((Function) environment.get(name)).evaluate(name, script, stack);
  }
}
