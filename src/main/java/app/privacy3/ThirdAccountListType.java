/*
 * Keeps the generic ArrayList element type available at runtime so Gson can parse the stored
 * account list.
 */
package app.privacy3;

import com.google.gson.reflect.TypeToken;

import com.zenritec.sdk.lib.account.model.third.ThirdPartyInfo;

import java.util.ArrayList;

public final class ThirdAccountListType extends TypeToken<ArrayList<ThirdPartyInfo>> {}
