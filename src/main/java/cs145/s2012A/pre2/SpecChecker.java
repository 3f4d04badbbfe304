/*
 * Grades a Linesweeper class in package pre2 against a fixed specification. main loads a bundled
 * properties resource and turns its tag and comma-separated names into source paths. It then
 * either prints SpecCheck's grade for this class or hands the paths to SpecCheckZipper. The
 * behaviour tests call the static methods on small boards, where '*' is a bomb and '?' a hidden
 * cell, and compare the results with expected values; testPlay feeds clicks through
 * testPlayWithBoard, which swaps System.in and System.out around each play call. The reflection
 * tests check that the class loads and that each method has its exact parameter types, return type
 * and public static modifiers.
 */
package cs145.s2012A.pre2;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import org.junit.Assert;
import org.junit.Test;
import org.twodee.speccheck.SpecCheck;
import org.twodee.speccheck.SpecCheckTest;
import org.twodee.speccheck.utilities.SpecCheckZipper;

import pre2.Linesweeper;

public class SpecChecker
{
   public static void main(String[] args) throws ClassNotFoundException, 
      SecurityException, NoSuchMethodException, IllegalArgumentException, 
      IllegalAccessException, InvocationTargetException, FileNotFoundException, 
      IOException
   {  
      // The resource is looked up next to this class. "names" is split on commas only, so tag pre2
      // with names "A.java,B.java" gives "src/pre2/A.java" and "src/pre2/B.java", and any spaces
      // after the commas stay in the names.
      Properties props = new Properties();
      InputStream is = SpecChecker.class.getResourceAsStream("properties");
      props.load(is);
      String tag = props.getProperty("tag");
      String[] srcs = props.getProperty("names").split(",");
      for(int i = 0; i < srcs.length; i++)
      {
         srcs[i] = "src/" + tag + "/" + srcs[i];
      }
      // dir stays null unless submitdir is exactly "yes"; an absent key counts as "no". It goes to
      // the zipper along with the source paths.
      File dir = null;
      if(props.getProperty("submitdir", "no").equals("yes"))
      {
         dir = new File("src/" + tag);
      }
      SpecCheck.hasOccludingSpecCheckers(tag);
      
      // Only "-g" as the first argument prints a grade; no arguments or anything else goes to the
      // zipper, whose second argument is built from the tag, e.g. YOUR_pre2_SUBMISSION.
      if(args.length > 0 && args[0].equals("-g"))
      {
         System.out.println(SpecCheck.grade(SpecChecker.class));
      }
      else
      {
         SpecCheckZipper.run(SpecChecker.class, "YOUR_" + tag + "_SUBMISSION", 
            dir, srcs);
      }
   }
   
   /**
    * The expected strings show overwrite keeps the length and replaces only the char at the index:
    * "????" with '*' at 1 gives "?*??".
    */
   @SpecCheckTest(nPoints = 2)
   @Test
   public void testOverwrite()
   {
      String msg = "Method overwrite doesn't do its job. Please test it on a variety of input and figure out where it's going wrong. ";
      Assert.assertEquals(msg, " ?", Linesweeper.overwrite("??", 0, ' '));
      Assert.assertEquals(msg, "? ", Linesweeper.overwrite("??", 1, ' '));
      Assert.assertEquals(msg, "?*??", Linesweeper.overwrite("????", 1, '*'));
   }
   
   @SpecCheckTest(nPoints = 2)
   @Test
   public void testClear()
   {
      String msg = "Method clear doesn't do its job. Please test it on a variety of input and figure out where it's going wrong. ";
      // The expected results show the reveal spreading both ways from the index across non-bomb
      // cells and stopping at a bomb or an end. On "**   **" from 4, cells 2 to 4 are copied from
      // the board and the bombs at 1 and 5 stay hidden as '?'.
      Assert.assertEquals(msg, "   ", Linesweeper.clear("   ", "???", 1));
      Assert.assertEquals(msg, "??   ", Linesweeper.clear("**   ", "?????", 2));
      Assert.assertEquals(msg, "??   ??", Linesweeper.clear("**   **", "???????", 4));
   }
   
   @SpecCheckTest(nPoints = 1)
   @Test
   public void testIsBomb()
   {
      String msg = "Method isBomb doesn't do its job. Please test it on a variety of input and figure out where it's going wrong. ";
      // A '*' in the board marks a bomb; any other char, here the space at 2, is not one.
      Assert.assertEquals(msg, true, Linesweeper.isBomb("** ", 0));
      Assert.assertEquals(msg, true, Linesweeper.isBomb("** ", 1));
      Assert.assertEquals(msg, false, Linesweeper.isBomb("** ", 2));
   }
   
   @SpecCheckTest(nPoints = 1)
   @Test
   public void testCreateView()
   {
      String msg = "Method createView doesn't do its job. Please test it on a variety of input and figure out where it's going wrong. ";
      // The view is all '?' at the board's length, whatever the board holds.
      Assert.assertEquals(msg, "???", Linesweeper.createView("** "));
      Assert.assertEquals(msg, "???", Linesweeper.createView("*  "));
      Assert.assertEquals(msg, "??????", Linesweeper.createView("** * *"));
      Assert.assertEquals(msg, "??????", Linesweeper.createView("**   *"));
   }
   
   @SpecCheckTest(nPoints = 2)
   @Test
   public void testIsBombsOnly()
   {
      String msg = "Method isBombsOnly doesn't do its job. Please test it on a variety of input and figure out where it's going wrong. ";
      // True only when each '?' still in the view lies over a '*' in the board. "** " with "???"
      // is false because cell 2 is hidden but empty, while an all-'?' view over "***" is true.
      Assert.assertEquals(msg, true, Linesweeper.isBombsOnly("** ", "?? "));
      Assert.assertEquals(msg, false, Linesweeper.isBombsOnly("** ", "???"));
      Assert.assertEquals(msg, true, Linesweeper.isBombsOnly("** * *", "?? ? ?"));
      Assert.assertEquals(msg, false, Linesweeper.isBombsOnly("   ", "???"));
      Assert.assertEquals(msg, true, Linesweeper.isBombsOnly("***", "???"));
   }
   
   @SpecCheckTest(nPoints = 2)
   @Test
   public void testPlay() throws Throwable
   {
      // This is a simple winning game.  Click 2
      testPlayWithBoard("** ", true, new int[]{2});
      
      // Click the same spot repeatedly 
      testPlayWithBoard("** ", true, new int[]{2,2,2,2});
      
      // Click the wrong spot.
      testPlayWithBoard("** ", false, new int[]{1});
      
      // Click the other bomb
      testPlayWithBoard("** ", false, new int[]{0});
      
      // Clicking 2 on "** **" reveals only cell 2, bounded by the bombs at 1 and 3, which leaves
      // only bombs hidden.
      testPlayWithBoard("** **", true, new int[]{2});
      
      // Pick one of the opposite ones.  Only a little bit different from
      // the above
      testPlayWithBoard("** **", false, new int[]{1});
      
      // Every cell of "*****" is a bomb, so any click loses.
      testPlayWithBoard("*****", false, new int[]{4});
      
      // Clicking 4 reveals cells 3 and 4, bounded by the bombs at 2 and 5, and clicking 6 then
      // reveals the last empty cell, a win; clicking 5 instead hits a bomb.
      testPlayWithBoard("***  * *", true, new int[]{4,6});
      testPlayWithBoard("***  * *", false, new int[]{4,5});
   }
   
   /* Here's where it gets ugly.  To make things easier on you, I'm feeding
    * a bunch of input into the user so you don't have to worry about 
    * opening up a BufferedReader and testing the input.
    */
   private void testPlayWithBoard(String board, boolean expected, 
      int[] spots) throws Throwable
   {
      /* Feed the spots to play() as standard input. */
      RiggedInputStream in = new RiggedInputStream(spots);
      // Each call installs a fresh stream, so clicks from one board never carry over to the next.
      System.setIn(in);
      
      /* Hold on to the current output and capture play()'s output in a
       * byte buffer instead. */
      PrintStream oldOut = System.out;
      // play's printing goes into this in-memory buffer instead of the console.
      ByteArrayOutputStream captured = new ByteArrayOutputStream();
      PrintStream out = new PrintStream(captured);
      System.setOut(out);
      
      try
      {   
         boolean actual = Linesweeper.play(board);
         // Output is restored before the assertion so that JUnit's reporting and later tests print
         // normally.
         System.setOut(oldOut);
         
         String msg = "Method play doesn't do its job. Please test it on a variety of input and figure out where it's going wrong. ";
   
         Assert.assertEquals(msg, expected, actual);
      }
      catch(Throwable t)
      {
         // Restores output when play throws or the assertion fails, then rethrows the same
         // Throwable so JUnit reports the original cause.
         System.setOut(oldOut);
         throw t;
      }
   }

   /* Below is the code necessary to check that the requested methods and
    * classes have been implemented. */
   
   public static String getModifierDiff(int expected, int actual)
   {
      // Returns one sentence per differing modifier, worded from the actual value's side, e.g.
      // expected public static and actual public gives "It should be static. ". Modifiers outside
      // these checks are not compared, so the message can be empty while the values differ.
      String msg = "";
      
      if(Modifier.isStatic(expected) != Modifier.isStatic(actual))
      {
         msg += "It should " + (Modifier.isStatic(actual) ? "not " : "") + 
            "be static. ";
      }
      if(Modifier.isPublic(expected) != Modifier.isPublic(actual))
      {
         msg += "It should " + (Modifier.isPublic(actual) ? "not " : "") + 
            "be public. ";
      }
      if(Modifier.isProtected(expected) != Modifier.isProtected(actual))
      {
         msg += "It should " + (Modifier.isProtected(actual) ? "not " : "") +
            "be protected. ";
      }
      if(Modifier.isPrivate(expected) != Modifier.isPrivate(actual))
      {
         msg += "It should " + (Modifier.isPrivate(actual) ? "not " : "") +
            "be private. ";
      }
      if(Modifier.isFinal(expected) != Modifier.isFinal(actual))
      {
         msg += "It should " + (Modifier.isFinal(actual) ? "not " : "") + 
            "be final. ";
      }
      // Interfaces also carry the abstract bit, so abstract is compared only when both sides agree
      // on being an interface; this avoids a second message for the same difference.
      if(Modifier.isInterface(expected) != Modifier.isInterface(actual))
      {
         msg += "It should " + (Modifier.isInterface(actual) ? "not " : "") +
            "be interface. ";
      }
      else if(Modifier.isAbstract(expected) != Modifier.isAbstract(actual))
      {
         msg += "It should " + (Modifier.isAbstract(actual) ? "not " : "") +
            "be abstract. ";
      }
      
      return msg;
   }

   /**
    * Joins canonical names, each with a ".class" suffix, e.g. {String.class, int.class} gives
    * "java.lang.String.class, int.class"; an empty array gives "".
    */
   private static String getTypesList(Class<?>[] types)
   {
      String list = "";
   	
      if(types.length > 0)
      {
         list += types[0].getCanonicalName() + ".class";
      
         for(int i = 1; i < types.length; i++)
         {
            list += ", " + types[i].getCanonicalName() + ".class";
         }
      
         return list;
      }
   	
      return list;
   }
   
   	/**
   	 * Carries order 0, below the signature test's 10, and only checks that the class loads.
   	 */
   	@SpecCheckTest(order = 0)
         @Test
         public void testForClasses() throws Exception {
            try
         	{
               Class.forName("pre2.Linesweeper");
         	}
         	catch(ClassNotFoundException e)
         	{
            			Assert.fail("A class by the name of " +
                      "pre2.Linesweeper could not be found. " + 
                      "Check case, spelling, and that you " +
                      "created your class in the right package.");
         	}
         	catch(NoClassDefFoundError e)
         	{
            			// NoClassDefFoundError is an Error, not an Exception, so it needs its own
            			// catch; it can arise when a class file is found but the name it declares
            			// differs, e.g. in case.
            			Assert.fail("A class by the name of " +
                      "pre2.Linesweeper could not be found. " + 
                      "Check case, spelling, and that you " +
                      "created your class in the right package.");
         	}
   		}
   
   	@SpecCheckTest(order = 10)
		@Test
		public void testPre2Linesweeper() throws Exception {
            try
         	{
               Class<?> cls = Class.forName("pre2.Linesweeper");
            
               // The comparison is exact, so a public class that is also final or abstract fails too.
               Assert.assertTrue("The modifiers for class pre2.Linesweeper are not correct. " + getModifierDiff(Modifier.PUBLIC, cls.getModifiers()),
                  Modifier.PUBLIC == cls.getModifiers());
         	}
         	catch(ClassNotFoundException e)
         	{
            			Assert.fail("A class by the name of " +
                      "pre2.Linesweeper could not be found. " + 
                      "Check case, spelling, and that you " +
                      "created your class in the right package.");
         	}
         	catch(NoClassDefFoundError e)
         	{
            			Assert.fail("A class by the name of " +
                      "pre2.Linesweeper could not be found. " + 
                      "Check case, spelling, and that you " +
                      "created your class in the right package.");
         	}
         
            // Reaching here means the lookup above succeeded, since each failure path ends in
            // Assert.fail, which throws.
            Class<?> cls = Class.forName("pre2.Linesweeper");
            
            List<Class<?>> interfaces = Arrays.asList(cls.getInterfaces());
   			
   			
   			Field field = null;
            
            List<Class<?>> exceptions = null;
            List<Class<?>> outlawedExceptions = null;
            
            Constructor<?> ctor = null;
            
            Method method = null;
         
            // getDeclaredMethod matches only methods declared in Linesweeper itself, with exact
            // parameter types; Integer.TYPE is primitive int, so a parameter of type Integer would
            // not match.
            try {
               method = Class.forName("pre2.Linesweeper").getDeclaredMethod("clear", 
                  new Class<?>[] { String.class, String.class, 
                     Integer.TYPE 
                  });
            
            } catch(NoSuchMethodException e) {
               Assert.fail("You need a clear method in class pre2.Linesweeper taking 3 arguments, having types java.lang.String, java.lang.String, int.");
            }
            // method cannot be null here, because a failed lookup has already thrown from
            // Assert.fail.
            Assert.assertEquals("Your method clear(java.lang.String, java.lang.String, int) in class pre2.Linesweeper has the wrong return type.",
               String.class, method.getReturnType());
            // Exact equality also rejects extra modifiers such as final or synchronized.
            Assert.assertTrue("The modifiers for method clear(java.lang.String, java.lang.String, int) in class pre2.Linesweeper are not correct. " + getModifierDiff(Modifier.PUBLIC | Modifier.STATIC, method.getModifiers()),
               (Modifier.PUBLIC | Modifier.STATIC) == method.getModifiers());
            // The outlawed list is empty, so any throws clause passes this loop; listing exception
            // classes in the array makes the loop reject them.
            exceptions = Arrays.asList(method.getExceptionTypes());
            outlawedExceptions = Arrays.<Class<?>>asList(
               new Class<?>[] { });
            for(Class<?> exception : exceptions) {
               Assert.assertFalse("The specification requires method clear(java.lang.String, java.lang.String, int) in class pre2.Linesweeper to handle and not throw " + exception.getName() + ".", 
                  outlawedExceptions.contains(exception));
            }
         
            try {
               // Character.TYPE is primitive char, so overwrite must take a char, not a Character.
               method = Class.forName("pre2.Linesweeper").getDeclaredMethod("overwrite", 
                  new Class<?>[] { String.class, Integer.TYPE, Character.TYPE });
            
            } catch(NoSuchMethodException e) {
               Assert.fail("You need a overwrite method in class pre2.Linesweeper taking 3 arguments, having types java.lang.String, int, char.");
            }
            Assert.assertEquals("Your method overwrite(java.lang.String, int, char) in class pre2.Linesweeper has the wrong return type.",
               String.class, method.getReturnType());
            Assert.assertTrue("The modifiers for method overwrite(java.lang.String, int, char) in class pre2.Linesweeper are not correct. " + getModifierDiff(Modifier.PUBLIC | Modifier.STATIC, method.getModifiers()),
               (Modifier.PUBLIC | Modifier.STATIC) == method.getModifiers());
            exceptions = Arrays.asList(method.getExceptionTypes());
            outlawedExceptions = Arrays.<Class<?>>asList(
               new Class<?>[] { });
            for(Class<?> exception : exceptions) {
               Assert.assertFalse("The specification requires method " +
                  "overwrite(java.lang.String, int, char) in class " +
                  "pre2.Linesweeper to handle and not throw " + 
                  exception.getName() + ".", 
                  outlawedExceptions.contains(exception));
            }
         
            try {
               method = Class.forName("pre2.Linesweeper").getDeclaredMethod("isBomb", 
                  new Class<?>[] { String.class, Integer.TYPE });
            
            } catch(NoSuchMethodException e) {
               Assert.fail("You need a isBomb method in class pre2.Linesweeper taking 2 arguments, having types java.lang.String, int.");
            }
            // Boolean.TYPE is primitive boolean, so a method returning the Boolean wrapper fails
            // this check.
            Assert.assertEquals("Your method isBomb(java.lang.String, int) in class pre2.Linesweeper has the wrong return type.",
               Boolean.TYPE, method.getReturnType());
            Assert.assertTrue("The modifiers for method isBomb(java.lang.String, int) in class pre2.Linesweeper are not correct. " + getModifierDiff(Modifier.PUBLIC | Modifier.STATIC, method.getModifiers()),
               (Modifier.PUBLIC | Modifier.STATIC) == method.getModifiers());
            exceptions = Arrays.asList(method.getExceptionTypes());
            outlawedExceptions = Arrays.<Class<?>>asList(
               new Class<?>[] { });
            for(Class<?> exception : exceptions) {
               Assert.assertFalse("The specification requires method isBomb(java.lang.String, int) in class pre2.Linesweeper to handle and not throw " + exception.getName() + ".", 
                  outlawedExceptions.contains(exception));
            }
         
            try {
               // play is looked up with a single String parameter, the board string that
               // testPlayWithBoard passes.
               method = Class.forName("pre2.Linesweeper").getDeclaredMethod("play", 
                  new Class<?>[] { String.class });
            
            } catch(NoSuchMethodException e) {
               Assert.fail("You need a play method in class pre2.Linesweeper taking 1 argument, having type java.lang.String.");
            }
            Assert.assertEquals("Your method play(java.lang.String) in class pre2.Linesweeper has the wrong return type.",
               Boolean.TYPE, method.getReturnType());
            Assert.assertTrue("The modifiers for method play(java.lang.String) in class pre2.Linesweeper are not correct. " + getModifierDiff(Modifier.PUBLIC | Modifier.STATIC, method.getModifiers()),
               (Modifier.PUBLIC | Modifier.STATIC) == method.getModifiers());
            exceptions = Arrays.asList(method.getExceptionTypes());
            outlawedExceptions = Arrays.<Class<?>>asList(
               new Class<?>[] { });
            for(Class<?> exception : exceptions) {
               Assert.assertFalse("The specification requires method play(java.lang.String) in class pre2.Linesweeper to handle and not throw " + exception.getName() + ".", 
                  outlawedExceptions.contains(exception));
            }
         
            try {
               method = Class.forName("pre2.Linesweeper").getDeclaredMethod("createView", 
                  new Class<?>[] { String.class });
            
            } catch(NoSuchMethodException e) {
               Assert.fail("You need a createView method in class pre2.Linesweeper taking 1 argument, having type java.lang.String.");
            }
            // createView must return a String, and its modifiers must be exactly public static, as
            // for each method checked here.
            Assert.assertEquals("Your method createView(java.lang.String) in class pre2.Linesweeper has the wrong return type.",
               String.class, method.getReturnType());
            Assert.assertTrue("The modifiers for method createView(java.lang.String) in class pre2.Linesweeper are not correct. " + getModifierDiff(Modifier.PUBLIC | Modifier.STATIC, method.getModifiers()),
               (Modifier.PUBLIC | Modifier.STATIC) == method.getModifiers());
            exceptions = Arrays.asList(method.getExceptionTypes());
            outlawedExceptions = Arrays.<Class<?>>asList(
               new Class<?>[] { });
            for(Class<?> exception : exceptions) {
               Assert.assertFalse("The specification requires method createView(java.lang.String) in class pre2.Linesweeper to handle and not throw " + exception.getName() + ".", 
                  outlawedExceptions.contains(exception));
            }
         
            try {
               // isBombsOnly takes the board and then the view, both Strings, in the same order
               // testIsBombsOnly passes them.
               method = Class.forName("pre2.Linesweeper").getDeclaredMethod("isBombsOnly", 
                  new Class<?>[] { String.class, String.class });
            
            } catch(NoSuchMethodException e) {
               Assert.fail("You need a isBombsOnly method in class pre2.Linesweeper taking 2 arguments, having types java.lang.String, java.lang.String.");
            }
            Assert.assertEquals("Your method isBombsOnly(java.lang.String, java.lang.String) in class pre2.Linesweeper has the wrong return type.",
               Boolean.TYPE, method.getReturnType());
            Assert.assertTrue("The modifiers for method isBombsOnly(java.lang.String, java.lang.String) in class pre2.Linesweeper are not correct. " + getModifierDiff(Modifier.PUBLIC | Modifier.STATIC, method.getModifiers()),
               (Modifier.PUBLIC | Modifier.STATIC) == method.getModifiers());
            exceptions = Arrays.asList(method.getExceptionTypes());
            outlawedExceptions = Arrays.<Class<?>>asList(
               new Class<?>[] { });
            for(Class<?> exception : exceptions) {
               Assert.assertFalse("The specification requires method isBombsOnly(java.lang.String, java.lang.String) in class pre2.Linesweeper to handle and not throw " + exception.getName() + ".", 
                  outlawedExceptions.contains(exception));
            }
         
      }
}
