package org.twodee.speccheck;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;

/**
 * Grades a spec checker's tests and warns of other spec checkers on the class path.
 */
public class SpecCheck
{
   /**
    * Runs the tests of specChecker and gives the points of those that passed out of the points of
    * all, e.g. "Score: 7/10".
    */
   public static String grade(Class<?> specChecker)
   {
      int earned = 0;
      int total = 0;
      Map<Method, Result> results = runTests(specChecker);
      for(Method test : results.keySet())
      {
         int nPoints = test.getAnnotation(SpecCheckTest.class).nPoints();
         total += nPoints;
         if(results.get(test).wasSuccessful())
         {
            earned += nPoints;
         }
      }
      return "Score: " + earned + "/" + total;
   }

   /**
    * Runs each test method of specChecker that carries both @Test and @SpecCheckTest through
    * JUnit, one at a time and lowest order first, and gives their results in that order.
    */
   public static Map<Method, Result> runTests(Class<?> specChecker)
   {
      List<Method> tests = new ArrayList<Method>();
      for(Method method : specChecker.getMethods())
      {
         if(method.isAnnotationPresent(Test.class) && 
            method.isAnnotationPresent(SpecCheckTest.class))
         {
            // Goes after every test of lower or equal order, so ties keep the order found.
            int order = method.getAnnotation(SpecCheckTest.class).order();
            int i = tests.size();
            while(i > 0 && tests.get(i - 1).getAnnotation(SpecCheckTest.class).order() > order)
            {
               i--;
            }
            tests.add(i, method);
         }
      }
      
      Map<Method, Result> results = new LinkedHashMap<Method, Result>();
      JUnitCore junit = new JUnitCore();
      for(Method test : tests)
      {
         results.put(test, junit.run(Request.method(specChecker, test.getName())));
      }
      return results;
   }

   /**
    * Looks along the class path for classes named SpecChecker in a package whose last part is
    * tag. When there is more than one, any of them may run in place of the one meant, so this
    * names each place on standard error and returns true.
    */
   public static boolean hasOccludingSpecCheckers(String tag)
   {
      String name = "/" + tag + "/SpecChecker.class";
      List<String> places = new ArrayList<String>();
      for(String entry : System.getProperty("java.class.path").split(File.pathSeparator))
      {
         File file = new File(entry);
         if(file.isDirectory())
         {
            findSpecCheckers(file, "/", name, places);
         }
         else if(file.isFile())
         {
            try(JarFile jar = new JarFile(file))
            {
               Enumeration<JarEntry> entries = jar.entries();
               while(entries.hasMoreElements())
               {
                  String path = "/" + entries.nextElement().getName();
                  if(path.endsWith(name))
                  {
                     places.add(file.getPath() + "!" + path);
                  }
               }
            }
            catch(IOException e)
            {
               // Not a jar, so it holds no classes.
            }
         }
      }
      
      if(places.size() > 1)
      {
         System.err.println("Warning: there is more than one spec checker for " + tag + 
            " on the class path, and any of them may run in place of the one you meant:");
         for(String place : places)
         {
            System.err.println("   " + place);
         }
         return true;
      }
      return false;
   }

   /**
    * Adds to places each file under dir, whose path from the class path entry is path, that ends
    * in name.
    */
   private static void findSpecCheckers(File dir, String path, String name, 
      List<String> places)
   {
      File[] files = dir.listFiles();
      for(int i = 0; files != null && i < files.length; i++)
      {
         if(files[i].isDirectory())
         {
            findSpecCheckers(files[i], path + files[i].getName() + "/", name, places);
         }
         else if((path + files[i].getName()).endsWith(name))
         {
            places.add(files[i].getPath());
         }
      }
   }
}
