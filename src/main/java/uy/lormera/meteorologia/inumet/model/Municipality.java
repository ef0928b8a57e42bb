package uy.lormera.meteorologia.inumet.model;

/**
 * A region's municipality, named after the city whose forecast applies to it.
 */
public class Municipality {
    /**
     * Holds only a name, which MunicipalityLoader supplies from the bundled file.
     */
    private final String name;

    public Municipality(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
