package com.nornera.android.ads;

import com.nornera.android.ads.core.i;
import com.nornera.android.ads.private_.Ad;

/**
 * Constructor de Anuncios para el uso de los {@linkplain i}.
 * <p/>
 * Interfaz utilizada por {@linkplain AdManager} para crear el {@linkplain i} que administra la vista
 * de un anuncio {@linkplain Ad}.
 */
public interface AdViewManagerBuilder {
    /**
     * Configura el anuncio para el cual se construira el {@linkplain i}.
     *
     * @param ad el anuncio que se va a mostrar
     * @return el constructor configurado con el anuncio
     */
    AdViewManagerBuilder withAd(Ad ad);

    /**
     * Construye el {@linkplain i} para el anuncio configurado.
     */
    i build();
}
