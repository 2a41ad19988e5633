/*
 * Decodes a byte buffer into a Vector of values, guided by a format string of one-letter type
 * codes, each of which may be followed by a decimal repeat count. unpack reads from dataBuffer
 * starting at currentPos and appends one element for each decoded item. It returns the buffer
 * position just past the last field. For z fields, offsets are made relative to this buffer by
 * subtracting startDataPos.
 */
package com.drabedor;

import com.drabedor.util.ByteUtil;
import java.util.Date;
import java.util.Vector;

final class BinaryUnpacker {

  protected final static int unpack(byte[] dataBuffer, int currentPos,
      String format, Vector list, int startDataPos) {
    // When the shared BaseRequest.inverted flag is set, the loop returns at the first code, and
    // the value returned is a format index rather than a buffer position.
    boolean inverted = BaseRequest.inverted;
    int value = currentPos;
    int i = 0;
    while (i < format.length()) {
      char lastChar = format.charAt(i++);
      if (inverted)
        return i;

      int count = 1; // default item count of 1
      // Any digits after a code form its count; for example "B12W" gives B a count of 12, and i is
      // then set to the W.
      if (i < format.length() && Character.isDigit(format.charAt(i))) {
        int digitCount = 1;
        int j = i + 1;
        while (j < format.length() && Character.isDigit(format.charAt(j++)))
          digitCount++;
        count = Integer.parseInt(format.substring(i, i + digitCount));
        i = j - 1;
      }

      switch (lastChar) {
        case 87: // W
          while (count-- > 0) {
            int shortValue = ByteUtil.readShort(dataBuffer, value);
            list.addElement(new Short((short) shortValue));
            value += 2;
          }
          break;

        case 66: { // B
          // With a count of 1, B yields a single Byte; a larger count is a fixed-width text field,
          // so a count of 4 over the bytes a, b, 0, x gives "ab" and still advances 4.
          if (count == 1) {
            list.addElement(new Byte(dataBuffer[value++]));
            break;
          }
          int len = 0;
          while (len < count && value + len < dataBuffer.length) {
            if (dataBuffer[value + len] == 0)
              break;
            len++;
          }
          list.addElement(new String(dataBuffer, value, len));
          value += count;
          break;
        }

        case 68: // D
          while (count-- > 0) {
            int intValue = ByteUtil.readInt(dataBuffer, value);
            list.addElement(new Integer(intValue));
            value += 4;
          }
          break;

        case 84: // T
          while (count-- > 0) {
            int intValue = ByteUtil.readInt(dataBuffer, value);
            // The 1000L literal makes the seconds-to-milliseconds product long, so large second
            // values don't overflow int.
            list.addElement(new Date(intValue * 1000L));
            value += 4;
          }
          break;

        case 122: { // z
          // Both values are truncated to short before subtracting; for example, 0x1010 minus a
          // startDataPos of 0x1000 gives buffer offset 16.
          short pos = (short) ((short) ByteUtil.readInt(dataBuffer, value) - (short) startDataPos);
          // An offset is followed only if it lies strictly between 0 and the buffer length; the
          // string runs to the next zero byte or the buffer end.
          if (pos < dataBuffer.length && pos > 0) {
            int end = pos;
            while (end < dataBuffer.length && dataBuffer[end] != 0)
              end++;
            list.addElement(new String(dataBuffer, pos, end - pos));
          } else {
            list.addElement(new String(""));
          }
          value += 4;
          break;
        }

        case 46: // .
          value += count;
          break;

        // Unknown codes consume no bytes.
        default:
          break;
      }
    }
    return value;
  }
}
