/*
 * Runs the pre2 SpecChecker three ways: as a JUnit class in this JVM, and as its own program in a
 * fresh JVM started in a temporary student folder, once with -g to grade and once with no
 * arguments to package. The packaging run is checked by opening the zip it leaves in that folder
 * and comparing its one entry byte for byte with the project's Linesweeper source.
 */
package cs145.s2012A.pre2;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.zip.ZipFile;

import org.junit.Assert;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;

/**
 * Runs the checker the ways a student and a grader do, against the project's Linesweeper.
 */
public class SpecCheckerTest
{
   @Rule
   public TemporaryFolder folder = new TemporaryFolder();

   @Test
   public void testPassesAsJUnitClass()
   {
      Result result = JUnitCore.runClasses(SpecChecker.class);
      // All eight of SpecChecker's tests must run and pass; the failure list is the message, so a
      // failing run shows why.
      Assert.assertEquals(8, result.getRunCount());
      Assert.assertTrue(result.getFailures().toString(), result.wasSuccessful());
   }

   @Test
   public void testGrade() throws Exception
   {
      // Compared whole, so any extra line, a class path warning included since standard error is
      // merged, fails this test.
      Assert.assertEquals("Score: 10/10\n", runChecker("-g"));
   }

   @Test
   public void testPackagesSubmission() throws Exception
   {
      String output = runChecker();
      File zip = new File(folder.getRoot(), "YOUR_pre2_SUBMISSION.zip");
      // The zip lands in the temporary folder because the child process runs there, and its path
      // must appear in what was printed.
      Assert.assertTrue(output, output.contains(zip.getPath()));
      try(ZipFile zipFile = new ZipFile(zip))
      {
         Assert.assertEquals(1, zipFile.size());
         // The entry name uses '/' whatever the platform separator is.
         Assert.assertArrayEquals(Files.readAllBytes(new File(
            "src/main/java/pre2/Linesweeper.java").toPath()), zipFile.getInputStream(
            zipFile.getEntry("src/pre2/Linesweeper.java")).readAllBytes());
      }
   }

   /**
    * Starts SpecChecker with args from a student's folder holding src/pre2/Linesweeper.java and
    * gives what it prints; standard error is part of it, so a warning shows.
    */
   private String runChecker(String... args) throws IOException, InterruptedException
   {
      File src = new File(folder.getRoot(), "src/pre2");
      src.mkdirs();
      Files.copy(new File("src/main/java/pre2/Linesweeper.java").toPath(), 
         new File(src, "Linesweeper.java").toPath());
      String[] command = new String[4 + args.length];
      command[0] = System.getProperty("java.home") + "/bin/java";
      command[1] = "-cp";
      command[2] = System.getProperty("java.class.path");
      command[3] = SpecChecker.class.getName();
      System.arraycopy(args, 0, command, 4, args.length);
      Process process = new ProcessBuilder(command).directory(folder.getRoot())
         .redirectErrorStream(true).start();
      // Read to the end before waitFor, so the child never blocks on a full pipe while this thread
      // waits for it to exit.
      String output = new String(process.getInputStream().readAllBytes());
      Assert.assertEquals(output, 0, process.waitFor());
      return output;
   }
}
