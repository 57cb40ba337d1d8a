/*
 * Mutable holder for one promotion: its network, stop, title, description and link, all set by one
 * constructor and each reachable through a package-private getter and setter.
 */
package md.peco.moldova;

class Promotie {
    private String retea;
    /**
     * Kept as a plain String; nothing here parses or checks it.
     */
    private String stop;
    private String titlu;
    private String descriere;
    private String link;

     Promotie(String retea, String stop, String titlu, String descriere, String link) {
        this.retea = retea;
        this.stop = stop;
        this.titlu = titlu;
        this.descriere = descriere;
        this.link = link;
    }

    String getRetea() {
        return retea;
    }

    void setRetea(String retea) {
        this.retea = retea;
    }

    String getStop() {
        return stop;
    }

    void setStop(String stop) {
        this.stop = stop;
    }

    String getTitlu() {
        return titlu;
    }

    void setTitlu(String titlu) {
        this.titlu = titlu;
    }

    String getDescriere() {
        return descriere;
    }

    void setDescriere(String description) {
        this.descriere = description;
    }

    String getLink() {
        return link;
    }

    void setLink(String link) {
        this.link = link;
    }
}
