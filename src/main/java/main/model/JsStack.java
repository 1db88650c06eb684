package main.model;

import java.io.Serializable;

/**
 * Value equality over all five string fields; two instances match only when every field matches,
 * with null equal only to null.
 */
public class JsStack implements Serializable {
    private static final long serialVersionUID = 5843648232617832982L;
    private String column;
    private String line;
    private String message;
    private String stack;
    private String url;

    /**
     * Both sides must accept each other, so a subclass that overrides this cannot compare equal to
     * a plain JsStack, keeping equals symmetric.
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
        // Asks the other object, not this one, so a stricter subclass can refuse the match.
        if (!other.canEqual(this)) {
            return false;
        }
        String this$message = getMessage();
        String other$message = other.getMessage();
        if (this$message == null) {
            if (other$message != null) {
                return false;
            }
        } else if (!this$message.equals(other$message)) {
            return false;
        }
        String this$stack = getStack();
        String other$stack = other.getStack();
        if (this$stack == null) {
            if (other$stack != null) {
                return false;
            }
        } else if (!this$stack.equals(other$stack)) {
            return false;
        }
        String this$line = getLine();
        String other$line = other.getLine();
        if (this$line == null) {
            if (other$line != null) {
                return false;
            }
        } else if (!this$line.equals(other$line)) {
            return false;
        }
        String this$url = getUrl();
        String other$url = other.getUrl();
        if (this$url == null) {
            if (other$url != null) {
                return false;
            }
        } else if (!this$url.equals(other$url)) {
            return false;
        }
        String this$column = getColumn();
        String other$column = other.getColumn();
        if (this$column == null) {
            if (other$column != null) {
                return false;
            }
        } else if (!this$column.equals(other$column)) {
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

    /**
     * Must cover exactly the fields equals compares, or equal objects could hash apart.
     */
    @Override
    public int hashCode() {
        String $message = getMessage();
        // Multiplier 59, null counts as 43, fields in order message, stack, line, url, column. All
        // null gives 102, 6061, 357642, 21100921, then 1244954382.
        int result = ((1 * 59) + ($message == null ? 43 : $message.hashCode())) * 59;
        String $stack = getStack();
        int result2 = result + ($stack == null ? 43 : $stack.hashCode());
        String $line = getLine();
        int result3 = result2 * 59;
        int hashCode = $line == null ? 43 : $line.hashCode();
        String $url = getUrl();
        int result4 = ((result3 + hashCode) * 59) + ($url == null ? 43 : $url.hashCode());
        String $column = getColumn();
        return (result4 * 59) + ($column != null ? $column.hashCode() : 43);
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

    /**
     * Prints every field, including the whole stack, so the output can be long.
     */
    @Override
    public String toString() {
        return "JsStack(message=" + getMessage() + ", stack=" + getStack() + ", line=" + getLine() + ", url=" + getUrl() + ", column=" + getColumn() + ")";
    }
}
