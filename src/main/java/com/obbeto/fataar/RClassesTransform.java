package com.obbeto.fataar;

import java.io.File;
import java.util.Map;

import javassist.ClassMap;
import javassist.ClassPool;
import javassist.CtClass;

/**
 * Renames the R-class references of compiled classes: each class file under an input directory is
 * rewritten by the transform table (old R class name to new one, e.g. "com.lib.R$id" to
 * "app.R$id") and written to the output directory at the same relative path.
 */
public class RClassesTransform {

    /**
     * Body of the per-class runnable. The pool must see inputDir (and what the class refers to);
     * the table maps dotted class names.
     */
    public void transformClass(File inputDir, File classFile, ClassPool classPool,
                               Map transformTable, File outputDir) {
        String path = inputDir.toPath().relativize(classFile.toPath()).toString();
        String className = path.substring(0, path.length() - ".class".length()).replace(File.separatorChar, '.');
        try {
            CtClass ctClass = classPool.get(className);
            // ClassMap.put turns the dotted names into the JVM form javassist matches on.
            ClassMap classMap = new ClassMap();
            for (Object entry : transformTable.entrySet()) {
                Map.Entry<?, ?> e = (Map.Entry<?, ?>) entry;
                classMap.put((String) e.getKey(), (String) e.getValue());
            }
            ctClass.replaceClassName(classMap);
            ctClass.writeFile(outputDir.getAbsolutePath());
            ctClass.detach();
        } catch (Exception e) {
            throw new RuntimeException("transform " + className + " failed", e);
        }
    }
}
