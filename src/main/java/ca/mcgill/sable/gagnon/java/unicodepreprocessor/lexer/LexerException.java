/*
 * Checked exception carrying only a message, for reporting lexer failures.
 */
package ca.mcgill.sable.gagnon.java.unicodepreprocessor.lexer;

public class LexerException extends Exception
{
    public LexerException(String message)
    {
        super(message);
    }
}
