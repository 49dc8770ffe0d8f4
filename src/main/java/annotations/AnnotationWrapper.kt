/*
 * Wraps a Java annotation as a SourceElement whose containing file is always
 * SourceFile.NO_SOURCE_FILE, so it carries no source location.
 */
package annotations

import java.lang.annotation.Annotation
import kotlin.reflect.jvm.internal.impl.descriptors.SourceElement
import kotlin.reflect.jvm.internal.impl.descriptors.SourceFile

class AnnotationWrapper(val annotation: Annotation) : SourceElement {
    override fun getContainingFile(): SourceFile {
        return SourceFile.NO_SOURCE_FILE
    }
}
