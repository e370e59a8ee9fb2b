/*
 * Bridges a Sleep script and an IRC client session. When the script loads, it registers three
 * script functions and starts the timed-ban daemon; unloading stops that daemon. The script must
 * call &setLoaderSession with a session id before anything reaches the session (isOp, execCommand,
 * setGlobalVariable, getInternalDataList), because ourSpecificSession stays null until then. Other
 * classes reach the shared ban manager, topic history and session through getInstance, which
 * returns the most recently constructed loader.
 */
package org.ru.amip.channel;

import java.util.Hashtable;
import java.util.Stack;

import rero.client.Capabilities;
import rero.gui.GlobalCapabilities;
import rero.gui.IRCSession;
import rero.gui.SessionManager;
import rero.ircfw.Channel;
import rero.ircfw.InternalDataList;
import rero.script.GlobalVariables;

import sleep.bridges.BridgeUtilities;
import sleep.interfaces.Function;
import sleep.interfaces.Loadable;
import sleep.runtime.Scalar;
import sleep.runtime.ScriptInstance;
import sleep.runtime.SleepUtils;

public class ChannelLoader implements Loadable
  {
   private IRCSession ourSpecificSession;
   /**
    * Set by every constructor call, so getInstance returns the last loader built, which need not
    * be the one the script environment loaded.
    */
   private static ChannelLoader instance;
   private ScriptInstance ourScript;

   private TimedBansManager ourBanManager = new TimedBansManager();
   private TopicHistory ourHistory = new TopicHistory();

   public TopicHistory getHistory()
    {
      return ourHistory;
    }

   public TimedBansManager getBanManager()
    {
      return ourBanManager;
    }

   public IRCSession getSpecificSession()
    {
      return ourSpecificSession;
    }
    public ScriptInstance getScript() {
		return ourScript;
	}
    
   public ChannelLoader()
    {
      instance = this;
    }

   /**
    * Builds a loader only when none has been constructed yet; otherwise it returns the one the
    * constructor recorded.
    */
   public static ChannelLoader getInstance()
    {
      // if not instance, create an instance
      if (instance == null)
	instance = new ChannelLoader();

      return instance;
    }

   /**
    * The leading & makes Sleep treat each entry as a function, so the script can call
    * &showChannelDialog(chan), &logTopic(chan, topic) and &setLoaderSession(id).
    */
   public void scriptLoaded(ScriptInstance script)
    {
      ourScript = script;
      Hashtable environment = script.getScriptEnvironment().getEnvironment();

      environment.put("&showChannelDialog", new ShowChannelDialog());
      environment.put("&logTopic", new LogTopic());      

      environment.put("&setLoaderSession", new SetSession());

      // startDaemon returns at once while a daemon thread is recorded, so a reload after
      // stopDaemon starts a fresh thread rather than a second one.
      ourBanManager.startDaemon();
    }

   public void scriptUnloaded(ScriptInstance script)
    {
      ourBanManager.stopDaemon();
    }

   private void setSession(IRCSession session)
    {
      this.ourSpecificSession = session;
    }
   
   /**
    * Returns true when our own user holds op or half-op (mode o or h) in the named channel, read
    * from the current session's client data.
    */
   public boolean isOp(String chan)
   {
	   InternalDataList il = getInternalDataList();
	   Channel channel = il.getChannel(chan);
	   int mode = il.getMyUser().getModeFor(channel);
	   return il.getPrefixInfo().isMode(mode, 'o') || il.getPrefixInfo().isMode(mode, 'h');
   }
   
   /**
    * The client keeps its channel and user state under the key clientInformation in the session
    * capabilities.
    */
   public InternalDataList getInternalDataList()
   {
	   // get our capabilities.
	   Capabilities capabilities = getSessionCapabilities();
	   
	   // return our internal data structure
	   return (InternalDataList) capabilities.getDataStructure("clientInformation");
   }
   
   /** returns a reference to the global capabilities structure */
   protected GlobalCapabilities getGlobalCapabilities()
     {
	return SessionManager.getGlobalCapabilities();
     }

   /** returns a reference to our current associated session IRC capabilities */
   protected Capabilities getSessionCapabilities()
     {
	return ourSpecificSession.getCapabilities();
     }
   
   /**
    * Reads one key from the %GLOBAL hash in this script's global variables and returns its Java
    * object value.
    */
   public Object getGlobalVariable(String key)
   {
	   Scalar scalar = ourScript.getScriptVariables().getGlobalVariables().getScalar("%GLOBAL");
	   return scalar.getHash().getAt(SleepUtils.getScalar(key)).objectValue();
   }
   
   public void execCommand(String cmd)
   {
	   ourSpecificSession.executeCommand(cmd);
   }
   
   /**
    * Writes into the %GLOBAL hash taken from the session's globalVariables structure, not from
    * this script's own variables as getGlobalVariable does.
    */
   public void setGlobalVariable(String key, String value)
   {
	   GlobalVariables gv = (GlobalVariables)ourSpecificSession.getCapabilities().getDataStructure("globalVariables");
	   Scalar hashScalar = gv.getScalar("%GLOBAL");
	   Scalar temp = hashScalar.getHash().getAt(SleepUtils.getScalar(key));
	   temp.setValue(SleepUtils.getScalar(value));
   }
   
   /**
    * Sleep function that takes a channel name and opens the channel dialog for it, returning an
    * empty scalar.
    */
   private class ShowChannelDialog implements Function
    {
         public Scalar evaluate(String name, ScriptInstance script, Stack args)
         {
           String chan = BridgeUtilities.getString(args, null);
           assert(chan != null);
           new ChannelCentralDialog(chan);
           return SleepUtils.getEmptyScalar();
         }
    }

   /**
    * Pops the channel and then the topic from the argument stack, in that order, and records them
    * in the topic history.
    */
   private class LogTopic implements Function
    {
         public Scalar evaluate(String name, ScriptInstance script, Stack args)
         {
           String chan = BridgeUtilities.getString(args, null);
           String topic = BridgeUtilities.getString(args, null);
           ourHistory.addTopic(chan, topic);
           return SleepUtils.getEmptyScalar();
         }
    }

   /**
    * Looks up the session with the given numeric id (0 when no argument is given) and makes it the
    * session that every later command and lookup goes through.
    */
   private class SetSession implements Function
    {
     public Scalar evaluate(String name, ScriptInstance script, Stack args)
      {
        int id = BridgeUtilities.getInt(args, 0);
        IRCSession session = SessionManager.getGlobalCapabilities().getSessionManager().getSpecificSession(id);
        setSession(session);
        return SleepUtils.getEmptyScalar();
      }
    }
}
