/*
 * Drives the generated Parser over small sources. The first test parses Java mixed with the DDSL
 * forms: the once<...> modifier, the %{ }% literal with #{ }# inside, and a #lambda expression. It
 * checks the tree and that the doc comment is kept beside the first token. The second test checks
 * the line and column that a syntax error reports.
 */
package ca.mcgill.sable.gagnon.java.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import ca.mcgill.sable.gagnon.java.analysis.DepthFirstAdapter;
import ca.mcgill.sable.gagnon.java.lexer.Lexer;
import ca.mcgill.sable.gagnon.java.node.*;

import java.io.PushbackReader;
import java.io.StringReader;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;

public class ParserTest {

    private static Parser parser(String source) {
        // The lexer reads through a PushbackReader that can push back up to 1024 characters, and
        // the parser pulls tokens from that lexer.
        return new Parser(new Lexer(new PushbackReader(new StringReader(source), 1024)));
    }

    @Test
    public void parsesJavaWithDdslFormsAndKeepsCommentsAsIgnoredTokens() throws Exception {
        Parser parser = parser("package demo;\n"
            + "/** Doc. */\n"
            + "once<x, \"s\"> public class Foo {\n"
            + "  String f = %{ hi #{f}# }%;\n"
            + "  void m(final int a) { final int b = a; Object l = #lambda(String s) { return s; }; }\n"
            + "}\n");
        Start start = parser.parse();

        ACompilationUnit unit = (ACompilationUnit) ((AGoal) start.getPGoal()).getCompilationUnit();
        assertEquals("demo", ((APackageDeclaration) unit.getPackageDeclaration()).getName().toString().trim());
        AClassDeclaration cls = (AClassDeclaration)
            ((AClassDeclarationTypeDeclaration) unit.getTypeDeclaration().get(0)).getClassDeclaration();
        assertEquals("Foo", cls.getIdentifier().getText());
        // The once<x, "s"> prefix parses as a modifier ahead of public, so index 0 holds the DDSL
        // modifier and index 1 the public one.
        ADdslModifier once = (ADdslModifier) ((ADdslModifierModifier) cls.getModifier().get(0)).getDdslModifier();
        assertTrue(cls.getModifier().get(1) instanceof APublicModifier);

        // the doc comment is set aside before the first token of the class, where CommentExtractor looks
        TIdentifier first = ((ASimpleName) ((ASimpleNameName) once.getName()).getSimpleName()).getIdentifier();
        boolean doc = false;
        // ignoredTokens maps a token to the skipped tokens, comments among them, that came before
        // it; the loop looks in that list for the exact doc comment text.
        for (Object t : (List) parser.ignoredTokens.getIn(first)) {
            doc |= t instanceof TDocumentationComment && ((Token) t).getText().equals("/** Doc. */");
        }
        assertTrue(doc);

        final Set<String> seen = new HashSet<String>();
        // defaultIn runs on entry to every node, so seen ends up holding the class name of each
        // grammar alternative the source produced, such as AFinalModifier from the final parameter
        // and the final local.
        start.apply(new DepthFirstAdapter() {
            public void defaultIn(Node node) {
                seen.add(node.getClass().getSimpleName());
            }
        });
        // Passing seen as the message prints every node kind found when one of the expected kinds
        // is missing.
        assertTrue(seen.toString(), seen.containsAll(Arrays.asList("ANameDdslArgument",
            "AStringLiteralDdslArgument", "ADdslLiteralLiteral", "ADdslExpr",
            "AFormalParameterDdslExprArgument", "ALocalVariableDeclaration", "AFinalModifier")));
    }

    @Test
    public void syntaxErrorRaisesParserExceptionAtTheToken() throws Exception {
        try {
            parser("class A {\n  int x = ;\n}\n").parse();
            fail("no ParserException");
        } catch (ParserException e) {
            assertTrue(e.getToken() instanceof TSemicolon);
            assertEquals(2, e.getToken().getLine());
            assertEquals(11, e.getToken().getPos());
        }
    }
}
