/*
 * Holds one script error report in a mutable, serializable bean: message, stack text, line, column
 * and source url, all kept as strings. equals, hashCode and toString all cover the same five
 * fields. As a result, two reports with identical values compare equal and hash alike, so they can
 * be deduplicated in a set or used as map keys. Changing a field after the object is placed in a
 * hashed collection changes its hash, and lookups for it will then fail.
 */
package main.model;

import java.io.Serializable;

public class JsStack implements Serializable {
    private static final long serialVersionUID = 5843648232617832982L;
    private String column;
    private String line;
    private String message;
    private String stack;
    private String url;

    /**
     * equals calls this on the other object. A subclass can override it to refuse equality with a
     * plain JsStack, which keeps equals symmetric.
     */
    protected boolean canEqual(Object other) {
        return other instanceof JsStack;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof JsStack)) {
            return false;
        }
        JsStack other = (JsStack) o;
        if (!other.canEqual(this)) {
            return false;
        }
        String thisMessage = getMessage();
        String otherMessage = other.getMessage();
        // Null-safe comparison: two nulls match, and a null never matches a non-null value. The
        // same pattern repeats for every field below.
        if (thisMessage == null) {
            if (otherMessage != null) {
                return false;
            }
        } else if (!thisMessage.equals(otherMessage)) {
            return false;
        }
        String thisStack = getStack();
        String otherStack = other.getStack();
        if (thisStack == null) {
            if (otherStack != null) {
                return false;
            }
        } else if (!thisStack.equals(otherStack)) {
            return false;
        }
        String thisLine = getLine();
        String otherLine = other.getLine();
        if (thisLine == null) {
            if (otherLine != null) {
                return false;
            }
        } else if (!thisLine.equals(otherLine)) {
            return false;
        }
        String thisUrl = getUrl();
        String otherUrl = other.getUrl();
        if (thisUrl == null) {
            if (otherUrl != null) {
                return false;
            }
        } else if (!thisUrl.equals(otherUrl)) {
            return false;
        }
        String thisColumn = getColumn();
        String otherColumn = other.getColumn();
        if (thisColumn == null) {
            if (otherColumn != null) {
                return false;
            }
        } else if (!thisColumn.equals(otherColumn)) {
            return false;
        }
        return true;
    }

    public String getColumn() {
        return this.column;
    }

    public String getLine() {
        return this.line;
    }

    public String getMessage() {
        return this.message;
    }

    public String getStack() {
        return this.stack;
    }

    public String getUrl() {
        return this.url;
    }

    @Override
    public int hashCode() {
        String message = getMessage();
        // Each step multiplies the running total by 59 and adds the field's hash, or 43 for null.
        // With all five fields null, the total goes 102, 6061, 357642, 21100921 and ends at
        // 1244954382. Larger values wrap silently on int overflow.
        int result = 59 + (message == null ? 43 : message.hashCode());
        String stack = getStack();
        result = result * 59 + (stack == null ? 43 : stack.hashCode());
        String line = getLine();
        result = result * 59 + (line == null ? 43 : line.hashCode());
        String url = getUrl();
        result = result * 59 + (url == null ? 43 : url.hashCode());
        String column = getColumn();
        return result * 59 + (column == null ? 43 : column.hashCode());
    }

    public void setColumn(String column) {
        this.column = column;
    }

    public void setLine(String line) {
        this.line = line;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setStack(String stack) {
        this.stack = stack;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        // Fields appear in the same order as in equals and hashCode, which is not the order they
        // are declared in.
        return "JsStack(message=" + getMessage() + ", stack=" + getStack() + ", line=" + getLine() + ", url=" + getUrl() + ", column=" + getColumn() + ")";
    }
}
