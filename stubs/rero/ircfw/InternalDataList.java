package rero.ircfw;

import java.util.HashMap;

/**
 * Stand-in for the IRC client's data on its channels and on my own user, whose nick prefix modes
 * (o, h, v) are kept one bit each for every channel.
 */
public class InternalDataList
{
  private static final String PREFIX_MODES = "ohv";

  private final HashMap channels = new HashMap();
  private final User myUser = new User();
  private final PrefixInfo prefixInfo = new PrefixInfo();

  public Channel getChannel(String name)
  {
    String key = name.toLowerCase();
    if (!channels.containsKey(key))
      channels.put(key, new Channel());
    return (Channel) channels.get(key);
  }

  public User getMyUser()
  {
    return myUser;
  }

  public PrefixInfo getPrefixInfo()
  {
    return prefixInfo;
  }

  public static class User
  {
    private final HashMap modes = new HashMap();

    public int getModeFor(Channel channel)
    {
      Integer mode = (Integer) modes.get(channel);
      return mode == null ? 0 : mode;
    }

    /** Sets my prefix modes on a channel, as the server reports them: "o", "hv", "" and so on. */
    public void setModesFor(Channel channel, String prefixModes)
    {
      int mode = 0;
      for (int i = 0; i < prefixModes.length(); i++)
        mode |= 1 << PREFIX_MODES.indexOf(prefixModes.charAt(i));
      modes.put(channel, mode);
    }
  }

  public static class PrefixInfo
  {
    public boolean isMode(int mode, char prefixMode)
    {
      int bit = PREFIX_MODES.indexOf(prefixMode);
      return bit >= 0 && (mode & 1 << bit) != 0;
    }
  }
}
