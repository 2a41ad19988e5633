/*
 * Builds a server description from a positional Vector of values. populate always clears the
 * earlier state first. When AppFlags.IS_RECOVERY is false, only kind 10 goes on to read title,
 * note and summary from slots 0 to 2; other kinds return and leave the object cleared. When the
 * flag is true, the switch is skipped. Every call that gets past this point reads the size pair
 * from slots 3 and 4, which must be Byte values, and label and caption from slots 5 and 6.
 */
package com.drabedor;

import java.io.Serializable;
import java.util.Vector;

public class ConnectMessage
  extends ServerDescription
  implements Encodable, Serializable
{
  public ConnectMessage() {}
  
  public ConnectMessage(int kind, Vector values)
  {
    populate(kind, values);
  }
  
  @Override
  public void populate(int kind, Vector values)
  {
    clear();
    Object firstSize = null;
    Object secondSize = null;
    if (!AppFlags.IS_RECOVERY) {
      switch (kind)
      {
      default: 
        return;
      case 10: 
        setTitle((String)values.elementAt(0));
        setNote((String)values.elementAt(1));
        setSummary((String)values.elementAt(2));
        break;
      }
    }
    firstSize = (Byte)values.elementAt(3);
    secondSize = (Byte)values.elementAt(4);
    setSize(((Byte)firstSize).intValue(), ((Byte)secondSize).intValue());
    setLabel((String)values.elementAt(5));
    setCaption((String)values.elementAt(6));
  }
}
