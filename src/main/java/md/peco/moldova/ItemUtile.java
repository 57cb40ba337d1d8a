/*
 * Holds one entry's titlu, descriere, link and linkdeafisat strings, set together in the
 * constructor and changed through plain getters and setters.
 */
package md.peco.moldova;

class ItemUtile {

    private String titlu;
    private String descriere;
    private String link;
    private String linkdeafisat;

    /**
     * All four values are stored exactly as given; nothing checks them for null.
     */
    ItemUtile(String titlu, String descriere, String link, String linkdeafisat) {
        this.titlu = titlu;
        this.descriere = descriere;
        this.link = link;
        this.linkdeafisat = linkdeafisat;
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

    void setDescriere(String descriere) {
        this.descriere = descriere;
    }

    String getLink() {
        return link;
    }

    void setLink(String link) {
        this.link = link;
    }

    String getLinkdeafisat() {
        return linkdeafisat;
    }

    void setLinkdeafisat(String linkdeafisat) {
        this.linkdeafisat = linkdeafisat;
    }

}
