package com.drabedor;

/**
 * Result Codes Class
 *
 */
public class ResultCodes {

    // Result code marker records, created once the string table has been
    // decoded.
    //
    public final static SecurityId standardType;
    public final static SecurityId extendedType;
    public final static SecurityId shortType;

    /**
     * Describe a result code using the resource record value(s).
     *
     * @param rr SecurityId
     * @return Result code description.
     */
    public static final String describeCode(SecurityId rr) {

        // Runtime mode flag, the record name is only updated when it is zero
        //
        int flags = ControlFlags.mode;

        // Check if the record is a result code marker and it has one of the
        // expected values.
        //
        int check = rr.getType();
        int expected = 1;
        if ( flags == 0) {
            if ( check != expected)
                return null;
            check = rr.getValueCount();
            expected = 1;
        }

        if ( check == expected) {

            // Get the result code
            //
            String resultText = null;
            byte recType = rr.getData()[5];
            int resultCode = rr.getValue(0);
            int codeType = recType;
            int match = 1;

            describe: {
                lookup: {
                    if ( flags == 0) {

                        // Standard response with a single value
                        //
                        if ( codeType == match) {
                            if ( resultCode == 0)
                                resultText = strings[3];
                            break describe;
                        }
                        codeType = recType;
                        if ( flags != 0)
                            break lookup;
                        match = 5;
                    }
                    if ( codeType != match)
                        break describe;

                    // Extended response, get the type of result code
                    //
                    codeType = rr.getValue(0);
                }

                switch ( codeType) {
                    case 1:
                        resultText = strings[4];
                        break;
                    case 2:
                        resultText = strings[12];
                        break;
                    case 3:
                        resultText = strings[1];
                        break;
                    case 4:
                        resultText = strings[13];
                        break;
                    case 6:
                        resultText = strings[0];
                        break;
                    case 7:
                        resultText = strings[6];
                        break;
                    case 8:
                        resultText = strings[7];
                        break;
                    case 9:
                        resultText = strings[10];
                        break;
                    case 10:
                        resultText = strings[2];
                        break;
                    case 11:
                        resultText = strings[9];
                        break;
                    case 12:
                        resultText = strings[15];
                        break;
                    case 13:
                        resultText = strings[11];
                        break;
                    case 18:
                        resultText = strings[5];
                        break;
                    case 21:
                        resultText = strings[8];
                        break;
                    case 32:
                        resultText = strings[14];
                        break;
                    default:
                        break;
                }
            }

            // Return the result code
            //
            String result = resultText;
            if ( flags == 0) {
                if ( result != null)
                    rr.setName( resultText);
                result = resultText;
            }
            return result;
        }
        return null;
    }

  // ================================================================
  // Built-in string table
  private final static String[] strings;

  // String table decode/initialise
  //
  static {
    String[] table = new String[17];
    String[] target = table;
    int table_idx = 0;
    String encoded = "";
    int block_list = -1;

    decode:
    while (true) {
      int block_id = block_list;
      char[] char_data = encoded.toCharArray();
      int block_end = char_data.length;
      int block_len = 0;
      int state;

      if (block_end == 1) {
        state = 0;
      } else {
        state = 1;
      }

      while (true) {
        if ( state == 0) {
          int idx = block_len;

          while (true) {
            char c = char_data[idx];
            int key;

            switch (block_len % 5) {
              case 0:
                key = 50;
                break;
              case 1:
                key = 60;
                break;
              case 2:
                key = 44;
                break;
              case 3:
                key = 66;
                break;
              default:
                key = 93;
                break;
            }

            char_data[idx] = (char) (c ^ key);
            ++block_len;
            if (block_end != 0) {
              break;
            }

            idx = block_end;
          }

          state = 1;
          continue;
        }

        if (block_end <= block_len) {
          String decoded = new String(char_data).intern();
          switch (block_id) {
            case 0 :
              target[table_idx] = decoded;
              target = table;
              table_idx = 2;
              encoded = "";
              block_list = 1;
              continue decode;
            case 1 :
              target[table_idx] = decoded;
              target = table;
              table_idx = 3;
              encoded = "";
              block_list = 2;
              continue decode;
            case 2 :
              target[table_idx] = decoded;
              target = table;
              table_idx = 4;
              encoded = "";
              block_list = 3;
              continue decode;
            case 3 :
              target[table_idx] = decoded;
              target = table;
              table_idx = 5;
              encoded = "";
              block_list = 4;
              continue decode;
            case 4 :
              target[table_idx] = decoded;
              target = table;
              table_idx = 6;
              encoded = "";
              block_list = 5;
              continue decode;
            case 5 :
              target[table_idx] = decoded;
              target = table;
              table_idx = 7;
              encoded = "";
              block_list = 6;
              continue decode;
            case 6 :
              target[table_idx] = decoded;
              target = table;
              table_idx = 8;
              encoded = "";
              block_list = 7;
              continue decode;
            case 7 :
              target[table_idx] = decoded;
              target = table;
              table_idx = 9;
              encoded = "";
              block_list = 8;
              continue decode;
            case 8 :
              target[table_idx] = decoded;
              target = table;
              table_idx = 10;
              encoded = "";
              block_list = 9;
              continue decode;
            case 9 :
              target[table_idx] = decoded;
              target = table;
              table_idx = 11;
              encoded = "";
              block_list = 10;
              continue decode;
            case 10 :
              target[table_idx] = decoded;
              target = table;
              table_idx = 12;
              encoded = "";
              block_list = 11;
              continue decode;
            case 11 :
              target[table_idx] = decoded;
              target = table;
              table_idx = 13;
              encoded = "";
              block_list = 12;
              continue decode;
            case 12 :
              target[table_idx] = decoded;
              target = table;
              table_idx = 14;
              encoded = "";
              block_list = 13;
              continue decode;
            case 13 :
              target[table_idx] = decoded;
              target = table;
              table_idx = 15;
              encoded = "";
              block_list = 14;
              continue decode;
            case 14 :
              target[table_idx] = decoded;
              target = table;
              table_idx = 16;
              encoded = "";
              block_list = 15;
              continue decode;
            case 15 :
              target[table_idx] = decoded;
              strings = table;
              standardType = new SecurityId( strings[3], 1, 1, 0);
              extendedType = new SecurityId( strings[16], 1, 5, 32);
              shortType = new SecurityId( strings[5], 1, 5, 18);
              break decode;
            default :
              target[table_idx] = decoded;
              target = table;
              table_idx = 1;
              encoded = "";
              block_list = 0;
              continue decode;
          }
        }
        state = 0;
      }
    }
  }
}
