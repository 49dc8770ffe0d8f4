/*
 * Empty interface whose only content is its check-return-value and non-null-parameter default
 * annotations.
 */
package nullsafe;

import com.google.errorprone.annotations.CheckReturnValue;

import javax.annotation.ParametersAreNonnullByDefault;

@CheckReturnValue
@ParametersAreNonnullByDefault
public interface NullSafeMarker {
}
