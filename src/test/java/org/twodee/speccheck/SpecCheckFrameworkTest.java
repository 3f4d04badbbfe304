/*
 * Exercises SpecCheck.grade, SpecCheckZipper.run and SpecCheck.hasOccludingSpecCheckers with a
 * nested Checker whose three tests differ in points, order and outcome. Checker's tests write
 * their names to a shared static list, so the order JUnit ran them in can be read back. Standard
 * output, standard error and the java.class.path property are swapped for part of a test and
 * restored in finally blocks, so later tests see the real ones.
 */
package org.twodee.speccheck;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Assert;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.twodee.speccheck.utilities.SpecCheckZipper;

/**
 * Grading, packaging and the warning, against a small checker with a failing test.
 */
public class SpecCheckFrameworkTest
{
   public static class Checker
   {
      /**
       * Static because JUnit builds a new Checker for each test method, so an instance field would
       * start empty every time.
       */
      static List<String> ran = new ArrayList<String>();

      /**
       * No order given, so it takes Integer.MAX_VALUE and runs last.
       */
      @SpecCheckTest(nPoints = 3)
      @Test
      public void testUnordered()
      {
         ran.add("testUnordered");
      }

      @SpecCheckTest(nPoints = 2, order = 5)
      @Test
      public void testFails()
      {
         ran.add("testFails");
         Assert.fail("Method x doesn't do its job.");
      }

      /**
       * No nPoints given, so it is worth 0 and adds nothing to either side of the score.
       */
      @SpecCheckTest(order = 1)
      @Test
      public void testFirst()
      {
         ran.add("testFirst");
      }
   }

   @Rule
   public TemporaryFolder folder = new TemporaryFolder();

   @Test
   public void testFailingTestLosesItsPointsAndOrderHolds()
   {
      // Cleared first since another test in this class also runs Checker and appends to the list.
      Checker.ran.clear();
      // Earned is 3 from testUnordered; total is 3 + 2 + 0 = 5, and testFails loses its 2.
      Assert.assertEquals("Score: 3/5", SpecCheck.grade(Checker.class));
      Assert.assertEquals(Arrays.asList("testFirst", "testFails", "testUnordered"), Checker.ran);
   }

   @Test
   public void testNoZipWhenATestFails() throws Exception
   {
      File source = folder.newFile("A.java");
      // An absolute path under the temporary folder, so a zip, if made, would land where the last
      // assert looks.
      String name = new File(folder.getRoot(), "SUBMISSION").getPath();
      PrintStream oldOut = System.out;
      ByteArrayOutputStream captured = new ByteArrayOutputStream();
      System.setOut(new PrintStream(captured));
      try
      {
         // The source file exists, so the only reason left for no zip is the failing test.
         SpecCheckZipper.run(Checker.class, name, null, new String[] { source.getPath() });
      }
      finally
      {
         System.setOut(oldOut);
      }
      Assert.assertTrue(captured.toString(), 
         captured.toString().contains("testFails: Method x doesn't do its job."));
      Assert.assertFalse(new File(name + ".zip").exists());
   }

   @Test
   public void testWarnsOfOccludingSpecCheckers() throws Exception
   {
      File dir = folder.newFolder("classes");
      // Matches though nested under cs145, since the search matches any path ending in
      // /pre2/SpecChecker.class.
      File inDir = new File(dir, "cs145/pre2/SpecChecker.class");
      inDir.getParentFile().mkdirs();
      inDir.createNewFile();
      // Same file name under another tag, so it must not be listed.
      new File(dir, "pre3").mkdirs();
      new File(dir, "pre3/SpecChecker.class").createNewFile();
      File jar = new File(folder.getRoot(), "old.jar");
      try(ZipOutputStream out = new ZipOutputStream(new FileOutputStream(jar)))
      {
         // Stored at the jar root; it matches only because "/" is put before each entry name. An
         // empty entry is enough, since only names are read.
         out.putNextEntry(new ZipEntry("pre2/SpecChecker.class"));
      }

      String classPath = System.getProperty("java.class.path");
      PrintStream oldErr = System.err;
      ByteArrayOutputStream captured = new ByteArrayOutputStream();
      System.setErr(new PrintStream(captured));
      try
      {
         // The scan reads this property on each call, so setting it points the search at the
         // directory and jar built above.
         System.setProperty("java.class.path", dir + File.pathSeparator + jar);
         Assert.assertTrue(SpecCheck.hasOccludingSpecCheckers("pre2"));
         String warning = captured.toString();
         Assert.assertTrue(warning, warning.contains(inDir.getPath()));
         Assert.assertTrue(warning, warning.contains(jar + "!/pre2/SpecChecker.class"));
         Assert.assertFalse(warning, warning.contains("pre3"));

         captured.reset();
         System.setProperty("java.class.path", dir.getPath());
         // With only the directory there is one place, so there is no warning and the result is
         // false.
         Assert.assertFalse(SpecCheck.hasOccludingSpecCheckers("pre2"));
         Assert.assertEquals("", captured.toString());
      }
      finally
      {
         System.setErr(oldErr);
         System.setProperty("java.class.path", classPath);
      }
   }
}
