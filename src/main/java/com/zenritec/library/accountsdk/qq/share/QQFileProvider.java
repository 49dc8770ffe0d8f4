/*
 * Subclasses FileProvider with no added behavior, as the provider class for QQ sharing.
 */
package com.zenritec.library.accountsdk.qq.share;

import androidx.core.content.FileProvider;

public class QQFileProvider extends FileProvider {
}
