package com.obbeto.fataar;

import java.io.File;
import java.util.Map;

import javassist.ClassPool;

/**
 * Runnable that holds the transform and five arguments so the call can run later.
 */
public final class _$$Lambda$RClassesTransform$aZ_nnVgj_J_9SoI5Q9O0JiuzNFM implements Runnable {
    private final RClassesTransform f$0;
    private final File f$1;
    private final File f$2;
    private final ClassPool f$3;
    private final Map f$4;
    private final File f$5;

    public _$$Lambda$RClassesTransform$aZ_nnVgj_J_9SoI5Q9O0JiuzNFM(RClassesTransform transform, File file, File file1, ClassPool pool, Map map, File file2) {
        this.f$0 = transform;
        this.f$1 = file;
        this.f$2 = file1;
        this.f$3 = pool;
        this.f$4 = map;
        this.f$5 = file2;
    }

    @Override
    public final void run() {
        // Arguments keep constructor order; the three File values share one type, so a swapped
        // order would still compile.
        this.f$0._lambda$transform$0$RClassesTransform(this.f$1, this.f$2, this.f$3, this.f$4, this.f$5);
    }
}
