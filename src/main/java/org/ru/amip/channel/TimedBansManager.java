/*
 * Keeps timed bans as a map from lowercased channel to a map from mask to TimedBanItem. A
 * background thread, every ten seconds, sends /mode channel -b mask through the loader's session
 * for each expired entry and drops that entry. All map access is synchronized on the manager, so
 * the thread's sweep and calls from the dialog do not interleave.
 */
package org.ru.amip.channel;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class TimedBansManager
{

  private HashMap channelBans = new HashMap();
  private Thread ourDaemon;

  /**
   * Returns the stored minutes, or 0 when the mask has no timed ban; channel names match
   * case-insensitively, but masks match exactly.
   */
  public synchronized int getBanTime(String channel, String mask)
  {
    channel = channel.toLowerCase();

    if (hasTimedBan(channel, mask))
    {
      HashMap maskTime = (HashMap) channelBans.get(channel);
      TimedBanItem banItem = (TimedBanItem) maskTime.get(mask);
      return banItem.getBantime();
    } else
    {
      return 0;
    }
  }

  /**
   * A call while a thread is already recorded is ignored.
   */
  public void startDaemon()
  {
    if (ourDaemon != null)
      return;

    ourDaemon = new Thread(new Runnable()
    {

      public void run()
      {
        while (true)
        {
          removeExpired();
          try
          {
            // The sleep happens outside the lock, and an interrupt from stopDaemon ends the loop.
            Thread.sleep(10 * 1000);
          } catch (InterruptedException e)
          {
            return;
          }
        }
      }
    });

    ourDaemon.start();
  }

  public void stopDaemon()
  {
    ourDaemon.interrupt();
    ourDaemon = null;
  }

  /**
   * Replaces any earlier entry for the same mask, which restarts its countdown from now.
   */
  public synchronized void addTimedBan(String chan, String mask, int minutes)
  {
    chan = chan.toLowerCase();

    HashMap maskTime;

    if (channelBans.containsKey(chan))
    {
      maskTime = (HashMap) channelBans.get(chan);
    } else
    {
      maskTime = new HashMap();
      channelBans.put(chan, maskTime);
    }

    maskTime.put(mask, new TimedBanItem(minutes));
  }

  private synchronized void removeExpired()
  {
    if (channelBans.size() == 0)
      return;

    Set set = channelBans.keySet();
    Iterator iterator = set.iterator();

    while (iterator.hasNext())
    {
      String channel = (String) iterator.next();
      HashMap bansmap = (HashMap) channelBans.get(channel);
      if (bansmap.size() == 0)
        continue;

      Set bans = bansmap.keySet();
      Iterator bi = bans.iterator();

      while (bi.hasNext())
      {
        String mask = (String) bi.next();
        TimedBanItem item = (TimedBanItem) bansmap.get(mask);

        if (item.expired())
        {
          removeBan(channel, mask);
          // Removing through the iterator keeps the iteration over this channel's map valid.
          bi.remove();
        }
      }
    }
  }

  private void removeBan(String channel, String mask)
  {
    ChannelLoader.getInstance().getSpecificSession().executeCommand("/mode " + channel + " -b " + mask);
  }

  /**
   * A mask with no timed ban is ignored.
   */
  public synchronized void removeTimedBan(String channel, String mask)
  {
    channel = channel.toLowerCase();

    if (hasTimedBan(channel, mask))
    {
      HashMap bansmap = (HashMap) channelBans.get(channel);
      bansmap.remove(mask);
    }

  }

  public synchronized boolean hasTimedBan(String channel, String mask)
  {
    channel = channel.toLowerCase();
    return channelBans.containsKey(channel) && ((HashMap) channelBans.get(channel)).containsKey(mask);
  }
}
