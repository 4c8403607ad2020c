package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;

import androidx.core.provider.FontRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

// Stands in for emoji2's DefaultEmojiCompatConfig.create: finds the emoji font provider of a system
// app and builds the font config for it; null when the device has none.
public final class FontProviderHelper {
	public static FontProviderResult lookup(Context context) {
		PackageManager pm = context.getPackageManager();
		for (ResolveInfo info : pm.queryIntentContentProviders(new Intent("androidx.content.action.LOAD_EMOJI_FONT"), 0)) {
			ProviderInfo provider = info.providerInfo;
			if (provider == null || provider.applicationInfo == null
					|| (provider.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
				continue;
			}
			try {
				List<byte[]> certs = new ArrayList<>();
				for (Signature signature : pm.getPackageInfo(provider.packageName, PackageManager.GET_SIGNATURES).signatures) {
					certs.add(signature.toByteArray());
				}
				FontRequest request = new FontRequest(provider.authority, provider.packageName, "emojicompat-emoji-font", Collections.singletonList(certs));
				return new FontProviderResult(new EmojiMetadataLoader(context, request));
			} catch (PackageManager.NameNotFoundException e) {
				return null;
			}
		}
		return null;
	}
}
