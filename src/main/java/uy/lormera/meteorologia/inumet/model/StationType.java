package uy.lormera.meteorologia.inumet.model;

/**
 * The constant names must equal the "tipo" strings in the station file, because the loader uses
 * valueOf.
 */
public enum StationType {
    TE_METEOROLOGICA, TE_PLUVIOMETRICA
}
