package agreement;

/**
 * A tap on a link of the agreement text: the link's tag (its place in the text), its words, its
 * address, and whether the consent box is ticked.
 */
public interface OnAgreementClickListener {
    /**
     * tag is the link's index in the text as a string, "0" for the first.
     */
    void onClick(String tag, String clickText, String url, boolean isCheck);
}
