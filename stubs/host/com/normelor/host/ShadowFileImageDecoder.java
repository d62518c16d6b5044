// Stand-in for the phone's image decoder reading a picture file (ImageView.setImageURI of a file, as the
// stamp list shows a .jpg stamp). On SDK 35 the view opens the file and decodes from its descriptor;
// Robolectric's decoder reads pictures from bytes and streams only, so this hands it the file's bytes.
package com.normelor.host;

import android.graphics.ImageDecoder;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowImageDecoder;

@Implements(value = ImageDecoder.class, isInAndroidSdk = false)
public class ShadowFileImageDecoder extends ShadowImageDecoder {

	@Implementation
	protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean preferAnimation, ImageDecoder.Source src)
			throws IOException {
		byte[] data = new FileInputStream(fd).readAllBytes();
		return ImageDecoder_nCreateByteArray(data, 0, data.length, src);
	}
}
