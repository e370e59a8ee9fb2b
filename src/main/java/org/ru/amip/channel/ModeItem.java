/*
 * Parses one whitespace-separated line of a channel's ban, exception or invite list into its mask,
 * setter and set time, and turns it back into a display string. Token 0 is skipped. Tokens 1 to 3
 * are the mask, the setter and a Unix time in seconds, and any further tokens are gathered into a
 * trailing text field.
 */
package org.ru.amip.channel;

import java.text.SimpleDateFormat;
import java.util.Date;

class ModeItem
  {
    private String raw;
    private String mask;
    private String setby;
    private String date;
    private String mode;
    private String other;
    private long timestamp;
    
    public String getDate()
     {
      return date;
     }

    public String getMode()
     {
      return mode;
     }
    
    public String getRaw()
     {
      return raw;
     }

    public String getMask()
     {
      return mask;
     }

    public String getSetby()
     {
      return setby;
     }

    public long getTimestamp()
     {
      return timestamp;
     }
    
    public ModeItem(String raw, String mode)
     {
      this.raw = raw;
      this.mode = mode;
      // Splits on each single whitespace character, so two adjacent spaces give an empty token
      // that still takes a position.
      String[] strings = raw.split("\\s");
      
      for (int i = 0; i < strings.length; i++)
        {
         String string = strings[i];
         
         switch (i)
           {
            case 0:
              break;
              
            case 1:
              this.mask = string;
              break;
              
            case 2:
              this.setby = string;
              break;
              
            case 3:
              // For "x *!*@h nick 1200000000" the mask is *!*@h, the setter nick and the timestamp
              // 1200000000 seconds, multiplied by 1000 for Date. A token that is not a number is
              // kept in other, and timestamp stays 0.
              try
               {
                this.timestamp = Long.parseLong(string);
                this.date = formatDate(this.timestamp * 1000L);
               }
              catch (NumberFormatException e)
               {
                other = (other == null ? "" : other) + string + " ";
                this.timestamp = 0;
               }
              break;
              
            default:
              other = (other == null ? "" : other) + string + " ";
           }
        }
      
      if (other != null)
       other = other.trim();
     }
    
    /**
     * Joins the mask, setter, formatted time and extra text with single spaces, leaving out each
     * missing part; a timestamp of 0 counts as missing.
     */
    public String toString()
     {
      StringBuffer tmp = new StringBuffer();
      
      tmp.append(mask);
      
      if (setby != null)
       {
        tmp.append(" ");
        tmp.append(setby);
       }
      if (timestamp != 0)
       {
        String mydate = formatDate(this.timestamp * 1000L);
        tmp.append(" ");
        tmp.append(mydate);
       }

      if (other != null)
       {
        tmp.append(" ");
        tmp.append(other);
       }
      
      return tmp.toString();
     }
    
    /**
     * Formats in the JVM's default time zone as hour:minute day/month/two-digit year.
     */
    private static String formatDate(long timestamp)
     { 
       return new SimpleDateFormat("HH:mm dd/MM/yy").format(new Date(timestamp)); 
     }
   }
