/*
 * Decides whether the runtime environment looks suspicious by scoring five file checks against
 * paths supplied by the caller. The first path is read as text and scores a hit if it contains a
 * fixed marker; each of the other four paths scores a hit if it does not exist. Four or more hits
 * out of five set the flag. The work runs once in the private constructor of a lazily created
 * singleton, so isSuspicious only reports that stored result.
 */
package com.tencent.beacon.check;

import com.tencent.beacon.log.BeaconLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

public final class EnvironmentChecker {
   /**
    * Created by the first getInstance call, so the paths from that call decide the result for the
    * life of the process.
    */
   private static EnvironmentChecker instance = null;
   private String probePath;
   private String rootPathA;
   private String rootPathB;
   private String rootPathC;
   private String rootPathD;
   private boolean suspicious;
   private int hitCount;

   public final boolean isSuspicious() {
      return this.suspicious;
   }

   /**
    * Later calls ignore filePaths; on the first call the array needs at least five elements or the
    * constructor throws ArrayIndexOutOfBoundsException.
    */
   public static synchronized EnvironmentChecker getInstance (String[] filePaths) {
      if(EnvironmentChecker.instance == null) {
         EnvironmentChecker.instance = new EnvironmentChecker (filePaths);
      }

      return EnvironmentChecker.instance;
   }

   private EnvironmentChecker(String[] filePaths) {
      super();
      this.probePath = "";
      this.rootPathA = "";
      this.rootPathB = "";
      this.rootPathC = "";
      this.rootPathD = "";
      this.suspicious = false;
      this.hitCount = 0;
      this.probePath = filePaths[0];
      this.rootPathA = filePaths[1];
      this.rootPathB = filePaths[2];
      this.rootPathC = filePaths[3];
      this.rootPathD = filePaths[4];
      // A missing or unreadable probe file gives an empty or partial string, so the marker check
      // then simply fails.
      String content = EnvironmentChecker.readFileContent(this.probePath);

      if(content.contains("0ff :")) {
         BeaconLog.debug("f2 condition is satisfied");
         ++this.hitCount;
      }

      // Absence, not presence, scores here; for example, no marker but all four paths missing
      // gives 4 hits and sets the flag, while marker plus two missing gives only 3.
      if(!new File(this.rootPathA).exists()) {
         BeaconLog.debug("f5 condition is satisfied");
         ++this.hitCount;
      }

      if(!new File(this.rootPathB).exists()) {
         BeaconLog.debug("f6 condition is satisfied");
         ++this.hitCount;
      }

      if(!new File(this.rootPathC).exists()) {
         BeaconLog.debug("f8 condition is satisfied");
         ++this.hitCount;
      }

      if(!new File(this.rootPathD).exists()) {
         BeaconLog.debug("f9 condition is satisfied");
         ++this.hitCount;
      }

      // At least four of the five conditions must hold
      if(this.hitCount >= 4) {
         this.suspicious = true;
         return;
      }

      this.suspicious = false;
   }

   /**
    * Joins every line with a trailing newline; a missing file gives an empty string, and a read
    * error returns whatever was read before it.
    */
   private static String readFileContent(String filePath) {
      String line = null;
      StringBuffer buffer = new StringBuffer();
      if(new File(filePath).exists()) {
         try {
            BufferedReader reader = new BufferedReader(new FileReader (new File(filePath)));
            while(true) {
               line = reader.readLine();
               if(line == null) {
                  break;
               }

               buffer.append(line + "\n");
            }

            reader.close();
         }
         catch(Exception e) {
            e.printStackTrace();
         }

         line = buffer.toString();
      }
      else {
         line = buffer.toString();
      }

      return line;
   }
}
