package pre2;

import java.util.Scanner;

/**
 * A one-line minesweeper. A board is a line of '*' (bomb) and ' ' (blank); a view has the
 * board's length, with '?' for a hidden cell.
 */
public class Linesweeper
{
   public static String overwrite(String s, int i, char c)
   {
      return s.substring(0, i) + c + s.substring(i + 1);
   }

   public static boolean isBomb(String board, int i)
   {
      return board.charAt(i) == '*';
   }

   public static String createView(String board)
   {
      String view = "";
      for(int i = 0; i < board.length(); i++)
      {
         view += "?";
      }
      return view;
   }

   /**
    * Reveals the run of blanks holding index i, bounded by bombs or the board's ends.
    */
   public static String clear(String board, String view, int i)
   {
      int first = i;
      while(first > 0 && !isBomb(board, first - 1))
      {
         first--;
      }
      int last = i;
      while(last < board.length() - 1 && !isBomb(board, last + 1))
      {
         last++;
      }
      for(int j = first; j <= last; j++)
      {
         view = overwrite(view, j, board.charAt(j));
      }
      return view;
   }

   public static boolean isBombsOnly(String board, String view)
   {
      for(int i = 0; i < view.length(); i++)
      {
         if(view.charAt(i) == '?' && !isBomb(board, i))
         {
            return false;
         }
      }
      return true;
   }

   /**
    * Plays a game on board, reading zero-based indices from standard input. Returns false when a
    * bomb is clicked and true once only bombs are hidden.
    */
   public static boolean play(String board)
   {
      Scanner in = new Scanner(System.in);
      String view = createView(board);
      do
      {
         System.out.println("|" + view + "|");
         System.out.print("Click which cell (0 to " + (board.length() - 1) + ")? ");
         int i = in.nextInt();
         if(isBomb(board, i))
         {
            System.out.println("Boom! You lose.");
            return false;
         }
         view = clear(board, view, i);
      }
      while(!isBombsOnly(board, view));
      System.out.println("|" + view + "|");
      System.out.println("You win!");
      return true;
   }
}
