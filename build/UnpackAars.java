import java.io.*;
import java.nio.file.*;
import java.util.zip.*;

/**
 * Copies the classes of each AAR (classes.jar and libs/*.jar) into a class folder: args are pairs of
 * AAR folder and class folder. An AAR already copied for an earlier pair is skipped.
 */
public class UnpackAars {
    public static void main(String[] args) throws IOException {
        java.util.Set<String> done = new java.util.HashSet<>();
        for (int i = 0; i + 1 < args.length; i += 2) {
            File[] aars = new File(args[i]).listFiles((d, n) -> n.endsWith(".aar"));
            if (aars == null) continue;
            for (File aar : aars) {
                if (!done.add(aar.getName())) continue;
                try (ZipFile zip = new ZipFile(aar)) {
                    for (ZipEntry e : java.util.Collections.list(zip.entries())) {
                        String n = e.getName();
                        if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                            unjar(zip.getInputStream(e), Paths.get(args[i + 1]));
                        }
                    }
                }
            }
        }
    }

    static void unjar(InputStream in, Path out) throws IOException {
        ZipInputStream jar = new ZipInputStream(in);
        for (ZipEntry e; (e = jar.getNextEntry()) != null; ) {
            if (e.isDirectory() || e.getName().startsWith("META-INF/")) continue;
            Path target = out.resolve(e.getName()).normalize();
            if (!target.startsWith(out)) continue;
            Files.createDirectories(target.getParent());
            Files.copy(jar, target, StandardCopyOption.REPLACE_EXISTING);
        }
    }
}
