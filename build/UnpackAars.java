import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

/**
 * Copies the classes of each AAR (classes.jar and libs/*.jar) into a class folder. Args: a resource
 * folder, then pairs of AAR folder and class folder. An AAR already copied for an earlier pair is
 * skipped. The resources of the first pair's AARs (but androidx ones, whose attributes clash with
 * the support library's) go under the resource folder, and aapt.args there names them for aapt.
 */
public class UnpackAars {
    public static void main(String[] args) throws IOException {
        Path resOut = Paths.get(args[0]);
        Set<String> done = new HashSet<>();
        StringBuilder dirs = new StringBuilder(), packages = new StringBuilder();
        for (int i = 1; i + 1 < args.length; i += 2) {
            File[] aars = new File(args[i]).listFiles((d, n) -> n.endsWith(".aar"));
            if (aars == null) continue;
            Arrays.sort(aars);
            for (File aar : aars) {
                if (!done.add(aar.getName())) continue;
                boolean withRes = i == 1 && !aar.getName().startsWith("androidx.");
                Path res = resOut.resolve(aar.getName().replace(".aar", ""));
                try (ZipFile zip = new ZipFile(aar)) {
                    for (ZipEntry e : Collections.list(zip.entries())) {
                        String n = e.getName();
                        if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                            unjar(zip.getInputStream(e), Paths.get(args[i + 1]));
                        } else if (withRes && n.startsWith("res/") && !e.isDirectory()) {
                            copy(zip.getInputStream(e), res.resolve(n));
                        }
                    }
                    if (withRes && Files.isDirectory(res.resolve("res"))) {
                        String manifest = new String(readAll(zip.getInputStream(zip.getEntry("AndroidManifest.xml"))), "UTF-8");
                        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(manifest);
                        if (m.find()) {
                            dirs.append(" -S ").append(res.resolve("res"));
                            packages.append(packages.length() == 0 ? "" : ":").append(m.group(1));
                        }
                    }
                }
            }
        }
        Files.createDirectories(resOut);
        Files.write(resOut.resolve("aapt.args"), (dirs + " --extra-packages " + packages).trim().getBytes("UTF-8"));
    }

    static void unjar(InputStream in, Path out) throws IOException {
        ZipInputStream jar = new ZipInputStream(in);
        for (ZipEntry e; (e = jar.getNextEntry()) != null; ) {
            if (e.isDirectory() || e.getName().startsWith("META-INF/")) continue;
            copy(jar, out.resolve(e.getName()));
        }
    }

    static void copy(InputStream in, Path target) throws IOException {
        Files.createDirectories(target.getParent());
        Files.copy(in, target, StandardCopyOption.REPLACE_EXISTING);
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
