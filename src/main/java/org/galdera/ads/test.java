/*
 * Holds one package-private ImageView field and has no methods.
 */
package org.galdera.ads;

import android.widget.ImageView;

public class test {
	ImageView img;
}
