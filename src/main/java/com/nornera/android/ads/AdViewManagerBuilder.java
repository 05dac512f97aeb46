package com.nornera.android.ads;

import com.nornera.android.ads.core.AdViewManager;
import com.nornera.android.ads.private_.Ad;

/**
 * Constructor de Anuncios para el uso de los {@linkplain AdViewManager}.
 * <p/>
 * Interfaz utilizada por {@linkplain AdManager} para crear el {@linkplain AdViewManager} que administra la vista
 * de un anuncio {@linkplain Ad}.
 */
public interface AdViewManagerBuilder {
    /**
     * Configura el anuncio para el cual se construira el {@linkplain AdViewManager}.
     *
     * @param ad el anuncio que se va a mostrar
     * @return el constructor configurado con el anuncio
     */
    AdViewManagerBuilder withAd(Ad ad);

    /**
     * Construye el {@linkplain AdViewManager} para el anuncio configurado.
     */
    AdViewManager build();
}
