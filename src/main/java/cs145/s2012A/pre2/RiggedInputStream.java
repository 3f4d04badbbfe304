/*
 * Turns an int array into space-separated text, e.g. {4,6} becomes "4 6", handed out one char per
 * read() and then -1.
 */
package cs145.s2012A.pre2;

import java.io.IOException;
import java.io.InputStream;

public class RiggedInputStream extends InputStream
{
   private int iToRead;
   private String input;

   public RiggedInputStream(int[] ints)
   {
      // An empty array throws here, since ints[0] is read first.
      input = "" + ints[0];
      for(int i = 1; i < ints.length; i++)
      {
         input += " " + ints[i];
      }
      iToRead = 0;
   }

   @Override
   public int read() throws IOException
   {
      if(iToRead < input.length())
      {
         int c =  input.charAt(iToRead);
         iToRead++;
         return c;
      }
      else
      {
         return -1;
      }
   }
   
}
