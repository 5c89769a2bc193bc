package com.obbeto.fataar;

import java.io.File;
import java.util.Map;

import javassist.ClassPool;

/**
 * Runnable that holds the transform and five arguments so the call can run later.
 */
public final class TransformClassRunnable implements Runnable {
    private final RClassesTransform transform;
    private final File inputDir;
    private final File classFile;
    private final ClassPool classPool;
    private final Map transformTable;
    private final File outputDir;

    public TransformClassRunnable(RClassesTransform transform, File inputDir, File classFile, ClassPool classPool, Map transformTable, File outputDir) {
        this.transform = transform;
        this.inputDir = inputDir;
        this.classFile = classFile;
        this.classPool = classPool;
        this.transformTable = transformTable;
        this.outputDir = outputDir;
    }

    @Override
    public final void run() {
        // Arguments keep constructor order; the three File values share one type, so a swapped
        // order would still compile.
        this.transform.transformClass(this.inputDir, this.classFile, this.classPool, this.transformTable, this.outputDir);
    }
}
