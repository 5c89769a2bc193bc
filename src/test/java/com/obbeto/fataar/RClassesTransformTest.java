package com.obbeto.fataar;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import javassist.ClassPool;
import javassist.CtClass;
import javassist.CtField;
import javassist.CtMethod;

import org.junit.Test;

public class RClassesTransformTest {

    private static void makeR(ClassPool pool, String name, int value, File dir) throws Exception {
        CtClass r = pool.makeClass(name);
        r.addField(CtField.make("public static int title = " + value + ";", r));
        r.writeFile(dir.getPath());
    }

    @Test
    public void runnableRewritesRReferenceOfCompiledClass() throws Exception {
        File in = Files.createTempDirectory("in").toFile();
        File out = Files.createTempDirectory("out").toFile();
        File appR = Files.createTempDirectory("appR").toFile();
        ClassPool maker = new ClassPool(true);
        makeR(maker, "com.lib.R$id", 1, in);
        makeR(maker, "app.R$id", 7, appR);
        CtClass use = maker.makeClass("com.lib.Use");
        use.addMethod(CtMethod.make("public static int title() { return com.lib.R$id.title; }", use));
        use.writeFile(in.getPath());

        ClassPool pool = new ClassPool(true);
        pool.appendClassPath(in.getPath());
        Map<String, String> table = new HashMap<>();
        table.put("com.lib.R$id", "app.R$id");
        File classFile = new File(in, "com/lib/Use.class");
        new TransformClassRunnable(new RClassesTransform(), in, classFile, pool, table, out).run();

        try (URLClassLoader loader = new URLClassLoader(new URL[]{out.toURI().toURL(), appR.toURI().toURL()}, null)) {
            assertEquals(7, loader.loadClass("com.lib.Use").getMethod("title").invoke(null));
        }
    }
}
