// Stand-in for SimplifySpan's SpecialTextUnit (cn.iwgang.simplifyspan, not served on Maven Central):
// a piece of text in one colour, optionally clickable.
package cn.iwgang.simplifyspan.unit;

public class SpecialTextUnit {
    public final String text;
    public final int textColor;
    private SpecialClickableUnit clickableUnit;

    public SpecialTextUnit(String text, int textColor) {
        this.text = text == null ? "" : text;
        this.textColor = textColor;
    }

    public SpecialTextUnit setClickableUnit(SpecialClickableUnit unit) {
        this.clickableUnit = unit;
        return this;
    }

    public SpecialClickableUnit getClickableUnit() {
        return clickableUnit;
    }
}
