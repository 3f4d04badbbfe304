package org.twodee.speccheck.utilities;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.twodee.speccheck.SpecCheck;

/**
 * Checks a submission against its spec checker and, when every test passes, packages it.
 */
public class SpecCheckZipper
{
   /**
    * Runs the tests of specChecker, printing each failure. When all pass, writes name.zip in the
    * current folder holding each of srcs and, when dir is not null, every file under dir.
    */
   public static void run(Class<?> specChecker, String name, File dir, String[] srcs) 
      throws IOException
   {
      boolean passed = true;
      Map<Method, Result> results = SpecCheck.runTests(specChecker);
      for(Method test : results.keySet())
      {
         for(Failure failure : results.get(test).getFailures())
         {
            System.out.println(test.getName() + ": " + failure.getMessage());
            passed = false;
         }
      }
      if(!passed)
      {
         System.out.println("No " + name + ".zip was made. Fix the problems above and run " + 
            "the spec checker again.");
         return;
      }
      
      // File.getPath gives a listed source and the same file found under dir one spelling.
      Set<String> paths = new LinkedHashSet<String>();
      for(int i = 0; i < srcs.length; i++)
      {
         paths.add(new File(srcs[i]).getPath());
      }
      if(dir != null)
      {
         addFiles(dir, paths);
      }
      // Checked before the zip is opened, so that a missing source leaves no zip behind.
      for(String path : paths)
      {
         if(!new File(path).isFile())
         {
            throw new FileNotFoundException(path);
         }
      }
      
      File zip = new File(name + ".zip");
      try(ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip)))
      {
         for(String path : paths)
         {
            out.putNextEntry(new ZipEntry(path.replace(File.separatorChar, '/')));
            Files.copy(new File(path).toPath(), out);
            out.closeEntry();
         }
      }
      System.out.println("Your submission is in " + zip.getAbsolutePath() + ".");
   }

   private static void addFiles(File dir, Set<String> paths)
   {
      File[] files = dir.listFiles();
      for(int i = 0; files != null && i < files.length; i++)
      {
         if(files[i].isDirectory())
         {
            addFiles(files[i], paths);
         }
         else
         {
            paths.add(files[i].getPath());
         }
      }
   }
}
