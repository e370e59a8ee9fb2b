/*
 * Records a ban length in minutes and its creation time, and reports expired once that many
 * minutes have passed.
 */
package org.ru.amip.channel;

class TimedBanItem
{

  private int bantime;
  private long addedtimestamp = System.currentTimeMillis();

  public int getBantime()
  {
    return bantime;
  }

  public TimedBanItem(int bantime)
  {
    this.bantime = bantime;
  }

  public boolean expired()
  {
    if (System.currentTimeMillis() > addedtimestamp + bantime * 60L * 1000)
      return true;

    return false;
  }

}
