// Build helper run by exec-maven-plugin as a JDK single-file program (java AarPrep.java ...).
// For every AAR that Maven resolved (read from `dependency:list` output) it:
//   * unpacks classes.jar and libs/*.jar into target/classes (test-scope AARs: target/test-classes),
//   * unpacks res/ (with a few textual fixes so Debian's aapt v1 accepts aapt2-era files),
// then runs aapt once to generate R.java for the app and every library package and to package
// a resources apk, and writes com/android/tools/test_config.properties for Robolectric.
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

public class AarPrep {
  static final class Aar { String ga, scope, pkg; Path file, dir; boolean hasRes, hasSymbols; }

  public static void main(String[] args) throws Exception {
    Map<String, String> o = new HashMap<>();
    for (int i = 0; i + 1 < args.length; i += 2) o.put(args[i].replaceFirst("^--", ""), args[i + 1]);
    Path depList = Paths.get(req(o, "deps"));
    Path work = Paths.get(req(o, "work"));            // e.g. target/aar
    Path manifest = Paths.get(req(o, "manifest")).toAbsolutePath();
    Path appRes = Paths.get(req(o, "res"));
    Path assets = o.containsKey("assets") ? Paths.get(o.get("assets")) : null;
    Path gen = Paths.get(req(o, "gen"));
    Path classes = Paths.get(req(o, "classes"));
    Path testClasses = Paths.get(req(o, "testClasses"));
    Path apk = Paths.get(req(o, "apk")).toAbsolutePath();
    String aapt = o.getOrDefault("aapt", "aapt");
    String framework = o.getOrDefault("framework", "/usr/share/android-framework-res/framework-res.apk");

    List<Aar> aars = new ArrayList<>();
    for (String line : Files.readAllLines(depList, StandardCharsets.UTF_8)) {
      String l = line.trim().replaceFirst(" -- module .*$", "");
      String[] p = l.split(":");
      if (p.length < 6 || !p[2].equals("aar")) continue;   // g:a:aar[:classifier]:v:scope:/path
      Aar a = new Aar();
      a.ga = p[0] + "." + p[1];
      a.scope = p[p.length - 2];
      a.file = Paths.get(p[p.length - 1]);
      aars.add(a);
    }
    deleteTree(work);
    deleteTree(gen);
    for (Aar a : aars) unpack(a, work, "test".equals(a.scope) ? testClasses : classes);

    String appPkg = pkgOf(new String(Files.readAllBytes(manifest), StandardCharsets.UTF_8), manifest.toString());
    LinkedHashSet<String> extra = new LinkedHashSet<>();
    List<String> cmd = new ArrayList<>(Arrays.asList(aapt, "package", "-f", "-m", "--auto-add-overlay",
        "-M", manifest.toString(), "-I", framework, "-J", gen.toString(), "-F", apk.toString()));
    if (Files.isDirectory(appRes)) { cmd.add("-S"); cmd.add(appRes.toString()); }
    for (Aar a : aars) {
      if (a.hasRes) { cmd.add("-S"); cmd.add(a.dir.resolve("res").toString()); }
      if ((a.hasRes || a.hasSymbols) && !a.pkg.equals(appPkg)) extra.add(a.pkg);
    }
    if (!extra.isEmpty()) { cmd.add("--extra-packages"); cmd.add(String.join(":", extra)); }
    if (assets != null && Files.isDirectory(assets)) { cmd.add("-A"); cmd.add(assets.toString()); }
    Files.createDirectories(gen);
    Files.createDirectories(apk.getParent());
    System.out.println("[aar-prep] " + aars.size() + " AARs, R for " + (extra.size() + 1) + " packages; running aapt");
    if (o.containsKey("verbose")) System.out.println(String.join(" ", cmd));
    Process pr = new ProcessBuilder(cmd).inheritIO().start();
    if (pr.waitFor() != 0) throw new IllegalStateException("aapt failed: " + String.join(" ", cmd));

    Path cfg = testClasses.resolve("com/android/tools/test_config.properties");
    Files.createDirectories(cfg.getParent());
    String props = "# written by build-tools/AarPrep.java\n"
        + "android_merged_manifest=" + manifest + "\n"
        + "android_resource_apk=" + apk + "\n"
        + "android_custom_package=" + appPkg + "\n";
    Files.write(cfg, props.getBytes(StandardCharsets.UTF_8));
  }

  static String req(Map<String, String> o, String k) {
    String v = o.get(k);
    if (v == null) throw new IllegalArgumentException("missing --" + k);
    return v;
  }

  static String pkgOf(String manifestXml, String where) {
    Matcher m = Pattern.compile("package\\s*=\\s*\"([^\"]+)\"").matcher(manifestXml);
    if (!m.find()) throw new IllegalStateException("no package in " + where);
    return m.group(1);
  }

  static void unpack(Aar a, Path work, Path classesOut) throws IOException {
    a.dir = work.resolve(a.ga);
    try (ZipInputStream z = new ZipInputStream(new BufferedInputStream(Files.newInputStream(a.file)))) {
      for (ZipEntry e; (e = z.getNextEntry()) != null; ) {
        String n = e.getName();
        if (e.isDirectory()) continue;
        if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
          extractJar(new ZipInputStream(z), classesOut);      // nested jar, streamed
        } else if (n.equals("AndroidManifest.xml")) {
          a.pkg = pkgOf(new String(z.readAllBytes(), StandardCharsets.UTF_8), a.file.toString());
        } else if (n.equals("R.txt")) {
          a.hasSymbols = z.readAllBytes().length > 0;
        } else if (n.startsWith("res/")) {
          a.hasRes = true;
          Path out = a.dir.resolve(n);
          Files.createDirectories(out.getParent());
          byte[] b = z.readAllBytes();
          if (n.endsWith(".xml")) b = fixXml(new String(b, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
          Files.write(out, b);
        }
      }
    }
  }

  static void extractJar(ZipInputStream jar, Path out) throws IOException {
    for (ZipEntry e; (e = jar.getNextEntry()) != null; ) {
      String n = e.getName();
      if (e.isDirectory() || n.equals("module-info.class") || n.startsWith("META-INF/versions/")
          || n.equals("META-INF/MANIFEST.MF") || n.equals("META-INF/services/javax.annotation.processing.Processor")) continue;
      Path p = out.resolve(n).normalize();
      if (!p.startsWith(out.normalize())) continue;
      Files.createDirectories(p.getParent());
      Files.copy(jar, p, StandardCopyOption.REPLACE_EXISTING);
    }
  }

  // aapt2-only constructs in newer AARs that Debian's aapt v1 (API-29 framework) rejects.
  static String fixXml(String s) {
    // 1. <id name="x"/>  ->  <item type="id" name="x"/>
    s = s.replaceAll("<id\\s+name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
    s = s.replaceAll("<id\\s+name=\"([^\"]+)\"\\s*>\\s*</id>", "<item type=\"id\" name=\"$1\"/>");
    // 2. forward references @id/x (aapt2 creates the id, aapt v1 wants @+id/x)
    s = s.replace("\"@id/", "\"@+id/");
    // 3. <attr name="android:x" format="..."/> inside declare-styleable: aapt v1 reports a redefinition
    s = s.replaceAll("<attr\\s+format=\"[^\"]*\"\\s+name=\"(android:[^\"]+)\"", "<attr name=\"$1\"");
    s = s.replaceAll("<attr\\s+name=\"(android:[^\"]+)\"\\s+format=\"[^\"]*\"", "<attr name=\"$1\"");
    // 4. android:lStar (API 31) is unknown to the API-29 framework: keep the R field name
    //    (ColorStateListItem_android_lStar) by declaring a local attr called android_lStar
    s = s.replace("<attr name=\"android:lStar\"/>", "<attr name=\"android_lStar\" format=\"float\"/>");
    s = s.replaceAll("\\s+android:lStar=\"[^\"]*\"", "");
    return s;
  }

  static void deleteTree(Path p) throws IOException {
    if (!Files.exists(p)) return;
    try (java.util.stream.Stream<Path> w = Files.walk(p)) {
      w.sorted(Comparator.reverseOrder()).forEach(x -> x.toFile().delete());
    }
  }
}
