/*
 * Told by a BlendRaster once, when its last cell gets covered.
 */
package de.tuttas.GameAPI;

public interface RasterListener
{
	public void rasterFinished(BlendRaster raster);
}
