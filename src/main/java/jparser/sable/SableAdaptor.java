/*
 * Builds a tree of jparser nodes (StartNode, packages, classes and their members) by walking a
 * SableCC syntax tree with callbacks inherited from PrettyPrinter. compile and addCompiledText lex
 * and parse the source, build a CommentExtractor from the parser's ignored tokens, then apply this
 * adaptor to the tree. The field index is the node that new children go under: push adds a node
 * beneath it and descends into it, and pop climbs back to the parent, so every push must be
 * matched by a pop. Declarations become ClassNode, MethodNode, FieldNode and similar nodes.
 * Method, constructor and initializer bodies are printed into the inherited buffer and stored as
 * TextNode, split around each DDSL block or expression into separate BlockNodes.
 */
package jparser.sable;

import ca.mcgill.sable.gagnon.java.lexer.Lexer;
import ca.mcgill.sable.gagnon.java.lexer.LexerException;
import ca.mcgill.sable.gagnon.java.node.AAbstractMethodDeclaration;
import ca.mcgill.sable.gagnon.java.node.AAbstractModifier;
import ca.mcgill.sable.gagnon.java.node.AAssignVariableDeclarator;
import ca.mcgill.sable.gagnon.java.node.ABlock;
import ca.mcgill.sable.gagnon.java.node.ABlockClassBodyDeclaration;
import ca.mcgill.sable.gagnon.java.node.ABlockMethodBody;
import ca.mcgill.sable.gagnon.java.node.ACatchClause;
import ca.mcgill.sable.gagnon.java.node.AClassDeclaration;
import ca.mcgill.sable.gagnon.java.node.AClassTypeClassTypeList;
import ca.mcgill.sable.gagnon.java.node.AClassTypeListClassTypeList;
import ca.mcgill.sable.gagnon.java.node.ACompilationUnit;
import ca.mcgill.sable.gagnon.java.node.AConstructorBody;
import ca.mcgill.sable.gagnon.java.node.AConstructorDeclaration;
import ca.mcgill.sable.gagnon.java.node.AConstructorDeclarator;
import ca.mcgill.sable.gagnon.java.node.ADdslBlock;
import ca.mcgill.sable.gagnon.java.node.ADdslExpr;
import ca.mcgill.sable.gagnon.java.node.ADdslInitializerDdslArgument;
import ca.mcgill.sable.gagnon.java.node.ADdslModifier;
import ca.mcgill.sable.gagnon.java.node.AExpressionDdslExprArgument;
import ca.mcgill.sable.gagnon.java.node.AExtendsExtendsInterfaces;
import ca.mcgill.sable.gagnon.java.node.AExtendsInterfacesExtendsInterfaces;
import ca.mcgill.sable.gagnon.java.node.AFieldDeclaration;
import ca.mcgill.sable.gagnon.java.node.AFinalModifier;
import ca.mcgill.sable.gagnon.java.node.AFormalParameter;
import ca.mcgill.sable.gagnon.java.node.AFormalParameterDdslExprArgument;
import ca.mcgill.sable.gagnon.java.node.AIdentifierMethodDeclarator;
import ca.mcgill.sable.gagnon.java.node.AMethodDeclaratorMethodDeclarator;
import ca.mcgill.sable.gagnon.java.node.AInterfaceDeclaration;
import ca.mcgill.sable.gagnon.java.node.AInterfaceTypeInterfaceTypeList;
import ca.mcgill.sable.gagnon.java.node.AInterfaceTypeListInterfaceTypeList;
import ca.mcgill.sable.gagnon.java.node.ALocalVariableDeclaration;
import ca.mcgill.sable.gagnon.java.node.AMethodDeclaration;
import ca.mcgill.sable.gagnon.java.node.ANameDdslArgument;
import ca.mcgill.sable.gagnon.java.node.ANativeModifier;
import ca.mcgill.sable.gagnon.java.node.APackageDeclaration;
import ca.mcgill.sable.gagnon.java.node.APrivateModifier;
import ca.mcgill.sable.gagnon.java.node.AProtectedModifier;
import ca.mcgill.sable.gagnon.java.node.APublicModifier;
import ca.mcgill.sable.gagnon.java.node.AQualifiedClassInstanceCreationExpression;
import ca.mcgill.sable.gagnon.java.node.ASemicolonMethodBody;
import ca.mcgill.sable.gagnon.java.node.ASimpleClassInstanceCreationExpression;
import ca.mcgill.sable.gagnon.java.node.ASingleTypeImportDeclaration;
import ca.mcgill.sable.gagnon.java.node.AStaticInitializer;
import ca.mcgill.sable.gagnon.java.node.AStaticModifier;
import ca.mcgill.sable.gagnon.java.node.AStringLiteralDdslArgument;
import ca.mcgill.sable.gagnon.java.node.ASuper;
import ca.mcgill.sable.gagnon.java.node.ASynchronizedModifier;
import ca.mcgill.sable.gagnon.java.node.ATransientModifier;
import ca.mcgill.sable.gagnon.java.node.ATypeImportOnDemandDeclaration;
import ca.mcgill.sable.gagnon.java.node.ATypeMethodHeader;
import ca.mcgill.sable.gagnon.java.node.AVariableDeclaratorIdVariableDeclarator;
import ca.mcgill.sable.gagnon.java.node.AVoidMethodHeader;
import ca.mcgill.sable.gagnon.java.node.AVolatileModifier;
import ca.mcgill.sable.gagnon.java.node.Node;
import ca.mcgill.sable.gagnon.java.node.Start;
import ca.mcgill.sable.gagnon.java.parser.Parser;
import ca.mcgill.sable.gagnon.java.parser.ParserException;

import j11.UnicodePreprocessor;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.PushbackReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import jparser.nodes.BlockNode;
import jparser.nodes.ChildBearingNode;
import jparser.nodes.ClassNode;
import jparser.nodes.ConstructorNode;
import jparser.nodes.FieldNode;
import jparser.nodes.ImportNode;
import jparser.nodes.InstanceBlockNode;
import jparser.nodes.MethodNode;
import jparser.nodes.ModifierBearingNode;
import jparser.nodes.PackageNode;
import jparser.nodes.ParameterNode;
import jparser.nodes.StartNode;
import jparser.nodes.StaticBlockNode;
import jparser.nodes.TextNode;
import jparser.nodes.TransformNode;
import jparser.nodes.TypeNode;

public class SableAdaptor extends PrettyPrinter {
	/**
	 * Top of the built tree; packages hang under it, and compileText returns it.
	 */
	protected StartNode root = new StartNode();
	/**
	 * Node that new children are added to and that the modifier, name and comment setters act on;
	 * push and pop move it, and it starts at root.
	 */
	protected ChildBearingNode index = root;
	/**
	 * Arguments gathered for the DDSL transform being built; each ddsl modifier or expression
	 * starts a fresh list, and the argument callbacks append their printed text to it.
	 */
	protected List currentTransformArgs;
	/**
	 * Set by compile and addCompiledText before the walk begins; getComment reads it, and on a
	 * fresh adaptor it stays null until one of them runs.
	 */
	protected CommentExtractor comments;

	/**
	 * Returns the root.
	 * 
	 * @return StartNode
	 */
	public StartNode getRoot() {
		return root;
	}

	/**
	 * Sets the root.
	 * 
	 * @param root
	 *            The root to set
	 */
	public void setRoot(StartNode root) {
		this.root = root;
	}

	public void caseACompilationUnit(ACompilationUnit node) {
		// Without a package clause, members go under the root's default package; with one,
		// inAPackageDeclaration moves index to that package.
		if (node.getPackageDeclaration() == null)
			index = ((StartNode) index).getDefaultPackage();
		else
			traverse(node.getPackageDeclaration());
			
		// Imports are only saved here, not walked, so no ImportNode lands on the package; each
		// class or interface declaration replays them into itself.
		imports=node.getImportDeclaration();	
			
		lineList(node.getTypeDeclaration());
		
		// Moves index from the package back to its parent, so the next compilation unit walked by
		// this adaptor starts above the packages again.
		pop(); //pops last package
	}

	public void inAPackageDeclaration(APackageDeclaration node) {
		String name = prettyPrint(node.getName());
		PackageNode p = root.getPackage(name);
		// Compiling several files into one adaptor reuses an existing PackageNode of the same
		// name, so their classes merge under it; index just moves there because that node is
		// already in the tree.
		if (p==null) {
			push(new PackageNode(name));
		}
		else {
			index= p;
		}
	}

	public void inASingleTypeImportDeclaration(ASingleTypeImportDeclaration node) {
		index.add(new ImportNode(prettyPrint(node.getName())));
	}

	public void inATypeImportOnDemandDeclaration(
		ATypeImportOnDemandDeclaration node) {
		String impt = prettyPrint(node.getName()) + ".*";
		index.add(new ImportNode(impt));
	}

	public void inAClassDeclaration(AClassDeclaration node) {
		String className = prettyPrint(node.getIdentifier());
		push(new ClassNode(className));
		// The comment goes on the new ClassNode, which push has just made the index.
		getComment(node);
		// Walks the saved imports with the class as index, so each class declaration the walk
		// enters gets its own ImportNodes.
		lineList(imports);
	}

	public void outAClassDeclaration(AClassDeclaration node) {
		pop();
		// Drops whatever printed text is left in the inherited buffer once the class is closed.
		resetBuffer();
	}

	public void inAInterfaceDeclaration(AInterfaceDeclaration node) {
		String ifaceName = prettyPrint(node.getIdentifier());
		ClassNode currentIface = new ClassNode(ifaceName);
		currentIface.setInterface(true);
		push(currentIface);
		getComment(node);
		lineList(imports);
	}

	public void outAInterfaceDeclaration(AInterfaceDeclaration node) {
		pop();
	}

	/**
	 * The index must be a ClassNode here; the superclass is stored only as printed text.
	 */
	public void inASuper(ASuper node) {
		((ClassNode) index).setSuperclass(prettyPrint(node.getClassType()));
	}

	public void inAInterfaceTypeInterfaceTypeList(
		AInterfaceTypeInterfaceTypeList node) {
		// Each type is inserted at position 0, ahead of the ImportNodes already added on entry; a
		// type visited later ends up before one visited earlier.
		index.add(0, new TypeNode(prettyPrint(node)));
	}

	public void inAInterfaceTypeListInterfaceTypeList(
		AInterfaceTypeListInterfaceTypeList node) {
		// Prints only this node's own interface type, not the nested list it carries.
		index.add(0,new TypeNode(prettyPrint(node.getInterfaceType())));
	}

	public void inAExtendsExtendsInterfaces(AExtendsExtendsInterfaces node) {
		index.add(0, new TypeNode(prettyPrint(node.getInterfaceType())));
	}

	public void inAExtendsInterfacesExtendsInterfaces(
		AExtendsInterfacesExtendsInterfaces node) {
		// Same insertion at position 0 as for implemented interfaces, here for an interface's
		// extends list.
		index.add(0,new TypeNode(prettyPrint(node.getInterfaceType())));
	}

	/**
	 * Shared between a declaration and its declarators: the declaration sets the type and
	 * modifiers, then each declarator reads them.
	 */
	private String fieldType;
	private String fieldName;
	/**
	 * Modifier nodes of the current field declaration; null marks a local variable, whose
	 * declarators only register a type and create no FieldNode.
	 */
	private List fieldModifiers;

	public void caseAFieldDeclaration(AFieldDeclaration node) {
		fieldType = prettyPrint(node.getType());
		// Modifiers are not walked here, because the class is the index and they would mark it;
		// each declarator applies them to its own FieldNode instead.
		fieldModifiers = node.getModifier();
		traverse(node.getVariableDeclarators());
	}

	public void inALocalVariableDeclaration(ALocalVariableDeclaration node) {
		fieldType = prettyPrint(node.getType());
		fieldModifiers = null;
	}

	/**
	 * The modifiers of a local variable are walked with a detached node as index, so they don't
	 * land on the enclosing method.
	 */
	public void caseALocalVariableDeclaration(ALocalVariableDeclaration node) {
		inALocalVariableDeclaration(node);
		ChildBearingNode owner = index;
		index = new FieldNode("", fieldType);
		for (Iterator i = node.getModifier().iterator(); i.hasNext();)
			traverse((Node) i.next());
		index = owner;
		// Type and declarators are walked with the real owner restored, so each declarator
		// registers the variable on the enclosing node.
		traverse(node.getType());
		traverse(node.getVariableDeclarators());
		outALocalVariableDeclaration(node);
	}

	public void inAVariableDeclaratorIdVariableDeclarator(
		AVariableDeclaratorIdVariableDeclarator node) {
		// Example: for "int a[]", fieldName becomes "a" and the type becomes "int[]"; one trailing
		// "[]" is moved from the name to the type.
		fieldName = prettyPrint(node);
		String localType = fieldType;
		if (fieldName.endsWith("[]")) {
			localType = localType + "[]";
			fieldName = fieldName.substring(0, fieldName.length() - 2);
		}
		// Fields register on the class, and locals on whatever node encloses them.
		index.registerType(fieldName,localType);
		if (fieldModifiers != null) {		
			// One FieldNode per declarator, so "private int a, b;" gives two private fields;
			// wordList walks the modifiers while that FieldNode is the index.
			push(new FieldNode(fieldName,localType));
			wordList(fieldModifiers);
			pop();
		}
	}

	public void inAAssignVariableDeclarator(AAssignVariableDeclarator node) {
		// Same name handling as the plain declarator, but the name is printed from the id child so
		// the initializer is not part of it.
		fieldName = prettyPrint(node.getVariableDeclaratorId());
		String localType = fieldType;
		if (fieldName.endsWith("[]")) {
			localType = localType + "[]";
			fieldName = fieldName.substring(0, fieldName.length() - 2);
		}
		index.registerType(fieldName,localType);
		if (fieldModifiers != null) {		
			push(new FieldNode(fieldName,localType));
			wordList(fieldModifiers);
			((FieldNode) index).setInitializer(
				prettyPrint(node.getVariableInitializer()));
			pop();
		}
	}

	public void inAMethodDeclaration(AMethodDeclaration node) {
		// The name stays empty until inAIdentifierMethodDeclarator sets it; the return type comes
		// from the header callbacks.
		push(new MethodNode(""));
		getComment(node);
	}

	public void outAMethodDeclaration(AMethodDeclaration node) {
		pop();
	}

	public void inAAbstractMethodDeclaration(AAbstractMethodDeclaration node) {
		MethodNode currentMethod = new MethodNode("");
		push(currentMethod);
		getComment(node);
	}

	public void outAAbstractMethodDeclaration(AAbstractMethodDeclaration node) {
		pop();
	}

	public void inAIdentifierMethodDeclarator(
		AIdentifierMethodDeclarator node) {
		// Sets the name on the MethodNode that inAMethodDeclaration or
		// inAAbstractMethodDeclaration pushed.
		index.setName(prettyPrint(node.getIdentifier()));
	}

	// "int pick(int i)[]" declares an int[][] result: each "[]" after the parameters adds one dimension.
	public void inAMethodDeclaratorMethodDeclarator(AMethodDeclaratorMethodDeclarator node) {
		MethodNode method = (MethodNode) index;
		// Appends to the return type already stored, so the header's type must have been recorded
		// first.
		method.setReturnType(method.getReturnType() + "[]");
	}

	public void inATypeMethodHeader(ATypeMethodHeader node) {
		// The cast requires a MethodNode to be the index when the header is walked.
		String returnType = prettyPrint(node.getType());
		((MethodNode) index).setReturnType(returnType);
	}

	public void inAVoidMethodHeader(AVoidMethodHeader node) {
		((MethodNode) index).setReturnType("void");
	}

	public void inAClassTypeListClassTypeList(AClassTypeListClassTypeList node) {
		// Throws-clause types go in at position 0 of the method or constructor, ahead of any
		// children it already has.
		String type = prettyPrint(node.getClassType());
		index.add(0, new TypeNode(type));
	}

	public void inAClassTypeClassTypeList(AClassTypeClassTypeList node) {
		String type = prettyPrint(node.getClassType());
		index.add(0, new TypeNode(type));
	}

	public void inAFormalParameter(AFormalParameter node) {
		String name = prettyPrint(node.getVariableDeclaratorId());
		String type = prettyPrint(node.getType());
		// Same "[]" move as declarators: "String args[]" gives the name "args" and the type
		// "String[]".
		if (name.endsWith("[]")) {
			type = type + "[]";
			name = name.substring(0, name.length() - 2);
		}
		// Stays the index until outAFormalParameter, so a modifier such as final on the parameter
		// marks the ParameterNode, not the method.
		push(new ParameterNode(name,type));
	}

	public void outAFormalParameter(AFormalParameter node) {
		pop();
	}

	/**
	 * A semicolon body leaves the method with no TextNode.
	 */
	public void inASemicolonMethodBody(ASemicolonMethodBody node) {
	}

	public void inABlockMethodBody(ABlockMethodBody node) {
		// The body starts from an empty buffer and a fresh indent, and resetBlock makes inABlock
		// skip the body's own opening.
		resetBuffer();
		resetIndent();
		resetBlock();
	}

	public void outABlockMethodBody(ABlockMethodBody node) {
		// The printed body becomes a TextNode under the method, after any TextNode and BlockNode
		// split off by DDSL blocks inside it.
		index.add(new TextNode(getBuffer()));
	}

	public void inAConstructorDeclaration(AConstructorDeclaration node) {
		push(new ConstructorNode());
		getComment(node);
	}

	public void outAConstructorDeclaration(AConstructorDeclaration node) {
		pop();
	}

	public void inAConstructorDeclarator(AConstructorDeclarator node) {
		index.setName(prettyPrint(node.getSimpleName()));
	}

	public void inAConstructorBody(AConstructorBody node) {
		resetBuffer();
		resetIndent();
	}

	public void outAConstructorBody(AConstructorBody node) {
		index.add(new TextNode(getBuffer()));
	}

	/**
	 * Handled in one method so the block's text is stored under the StaticBlockNode before pop
	 * leaves it.
	 */
	public void caseAStaticInitializer(AStaticInitializer node) {
		push(new StaticBlockNode());
		resetBuffer();
		resetIndent();
		resetBlock();
		traverse(node.getBlock());
		index.add(new TextNode(getBuffer()));
		pop();
	}

	public void caseABlockClassBodyDeclaration(ABlockClassBodyDeclaration node) {
		// Same steps as the static initializer, for an instance initializer block.
		push(new InstanceBlockNode());
		resetBuffer();
		resetIndent();
		resetBlock();
		traverse(node.getBlock());
		index.add(new TextNode(getBuffer()));
		pop();
	}

	/**
	 * Set by resetBlock and cleared by the first inABlock after it.
	 */
	private boolean firstBlock=false;

	/**
	 * Marks the next block as the outermost one, so its opening is not printed.
	 */
	protected void resetBlock() {
		firstBlock=true;
	}

	public void inABlock(ABlock node) {
		// Skips the parent's opening for the outermost block only; nested blocks print normally.
		if (firstBlock) firstBlock=false;
		else super.inABlock(node);
	}

	public void outABlock(ABlock node) {
		// Only blocks walked with a positive indent print their closing, which pairs with the
		// skipped opening of the outermost block.
		if (getIndent() > 0) {
			super.outABlock(node);
		}
	}
	
	public void caseASimpleClassInstanceCreationExpression(ASimpleClassInstanceCreationExpression node) {
		// Printed whole by a separate printer, so an anonymous class body inside stays text,
		// yields no ClassNode or MethodNode, and registers no types.
		this.print(prettyPrint(node));
	}

	public void caseAQualifiedClassInstanceCreationExpression(AQualifiedClassInstanceCreationExpression node) {
		this.print(prettyPrint(node));
	}

	public void caseACatchClause(ACatchClause node) {
		// Same for catch clauses: the parameter and the block become text, and no types are
		// registered for them.
		this.print(prettyPrint(node));
	}
	
	/**
	 * Returns the text form of a node using PrettyPrinter.
	 * 
	 * @param node
	 * 
	 * @return The string containing java code corresponding to node.
	 */
	protected String prettyPrint(Object node) {
		// A fresh printer keeps the text out of this adaptor's buffer and runs none of its
		// tree-building callbacks; the argument must be a Node or the cast fails.
		PrettyPrinter printer = new PrettyPrinter();
		((Node) node).apply(printer);
		return (printer.getBuffer().trim());
	}

	public void inADdslModifier(ADdslModifier node) {
		// Starts a new list that the argument callbacks fill before outADdslModifier builds the
		// TransformNode.
		currentTransformArgs = new ArrayList();
	}

	public void outADdslModifier(ADdslModifier node) {
		// The transform attaches to whatever node is the index, and for field modifiers that is
		// the FieldNode a declarator pushed.
		index.add(new TransformNode(prettyPrint(node.getName()),currentTransformArgs));
	}

	public void inANameDdslArgument(ANameDdslArgument node) {
		currentTransformArgs.add(prettyPrint(node));
	}

	public void inAStringLiteralDdslArgument(AStringLiteralDdslArgument node) {
		currentTransformArgs.add(prettyPrint(node));
	}

	public void inADdslInitializerDdslArgument(ADdslInitializerDdslArgument node) {
		String text = prettyPrint(node);
		// Drops two characters from each end of the printed text: a text of length 6 keeps indices
		// 2 and 3, and one shorter than 4 makes substring throw.
		text = text.substring(2, text.length() - 2);
		currentTransformArgs.add(text);
	}

	public void inAExpressionDdslExprArgument(AExpressionDdslExprArgument node) {
		currentTransformArgs.add(prettyPrint(node));
	}

	/**
	 * Not walked further: the parameter is kept as text only, so no ParameterNode is added to the
	 * enclosing method.
	 */
	public void caseAFormalParameterDdslExprArgument(
		AFormalParameterDdslExprArgument node) {
		currentTransformArgs.add(prettyPrint(node));
	}

	public void caseADdslExpr(ADdslExpr node) {
		// Flushes the text printed so far as its own TextNode, so the enclosing body becomes the
		// text before, then a BlockNode, then the text after.
		index.add(new TextNode(getBuffer()));
		currentTransformArgs = new ArrayList();
		// Arguments print through prettyPrint, so walking them adds only to currentTransformArgs
		// and never to the buffer.
		traverse(node.getDdslExprArguments());
		push(new BlockNode());
		// The transform sits inside the new BlockNode; substring(1) drops the identifier's first
		// character.
		index.add(new TransformNode(prettyPrint(node.getDdslExprIdentifier()).substring(1),currentTransformArgs));
		// The returned enclosing indent is restored at the end, so the text after the expression
		// continues at its level.
		int indent = resetIndent();
		resetBuffer();
		resetBlock();
		traverse(node.getBlock());
		// The block's text is taken from the buffer as it is emptied, so the enclosing body
		// resumes with only the text that follows.
		index.add(new TextNode(resetBuffer()));
		setIndent(indent);
		pop();
	}

	public void caseADdslBlock(ADdslBlock node) {
		// At class level there is no body text to flush, and the block becomes an
		// InstanceBlockNode of the class; inside a body, the text so far is flushed first.
		if (index instanceof ClassNode) {
			push(new InstanceBlockNode());
		}
		else {
			index.add(new TextNode(getBuffer()));
			push(new BlockNode());
		}
		// Walked after push so outADdslModifier attaches the TransformNode to the new block node.
		traverse(node.getDdslModifier());
		int indent = resetIndent();
		resetBuffer();
		resetBlock();
		traverse(node.getBlock());
		index.add(new TextNode(resetBuffer()));
		setIndent(indent);
		pop();
	}

	/**
	 * Each modifier callback acts on the current index, which must be a ModifierBearingNode; field
	 * modifiers are walked under a FieldNode, and local ones under a detached one.
	 */
	public void inAPublicModifier(APublicModifier node) {
		((ModifierBearingNode) index).makePublic();
	}

	public void inAProtectedModifier(AProtectedModifier node) {
		((ModifierBearingNode) index).makeProtected();
	}

	public void inAPrivateModifier(APrivateModifier node) {
		((ModifierBearingNode) index).makePrivate();
	}

	public void inAAbstractModifier(AAbstractModifier node) {
		((ModifierBearingNode) index).setAbstract(true);
	}

	public void inAFinalModifier(AFinalModifier node) {
		((ModifierBearingNode) index).setFinal(true);
	}

	public void inANativeModifier(ANativeModifier node) {
		((ModifierBearingNode) index).setNative(true);
	}

	public void inATransientModifier(ATransientModifier node) {
		((ModifierBearingNode) index).setTransient(true);
	}

	public void inAVolatileModifier(AVolatileModifier node) {
		((ModifierBearingNode) index).setVolatile(true);
	}

	public void inAStaticModifier(AStaticModifier node) {
		((ModifierBearingNode) index).setStatic(true);
	}

	public void inASynchronizedModifier(ASynchronizedModifier node) {
		((ModifierBearingNode) index).setSynchronized(true);
	}
	/**
	 * Import declarations of the compilation unit being walked, replayed into each class by
	 * lineList.
	 */
	private List imports;
	
	protected void push(ChildBearingNode node) {
		// Adds node under the current index and makes it the index; each push needs a matching
		// pop.
		index.add(node);
		index=node;
	}

	protected void pop() {
		// Moves back to the parent; one pop per push keeps later nodes under the right owner.
		index=index.getParent();
	}

	protected void getComment(Node node) {
		// Looks up the comment for the syntax node and stores it on the current index, so callers
		// push the new node first.
		index.setComment(comments.getComment(node));
	}
	
	///compilation starts here
	/**
	 * Parses the given file into this adaptor instance.
	 * 
	 * @param file path of the source file.
	 */
	public void compile(String file) throws Exception {
		// Both PushbackReaders allow 1024 characters of pushback, and the UnicodePreprocessor sits
		// between the file and the lexer.
		UnicodePreprocessor preprocessor=new UnicodePreprocessor(new PushbackReader(new BufferedReader(new FileReader(file)),1024));
		Lexer lexer=new Lexer(new PushbackReader(preprocessor,1024));
		Parser parser=new Parser(lexer);
		Start ast=parser.parse();
		// ignoredTokens is filled while parsing, so the extractor is built after parse returns and
		// before the walk that calls getComment.
		comments=new CommentExtractor(parser.ignoredTokens);
		// The walk adds to the existing root, so several files compiled into one adaptor share one
		// tree.
		ast.apply(this);		
	}

	public void addCompiledText(String text) {
		try {
			// Same pipeline as compile, reading from the given text instead of a file.
			UnicodePreprocessor preprocessor=new UnicodePreprocessor(new PushbackReader(new BufferedReader(new StringReader(text)),1024));
			Lexer lexer=new Lexer(new PushbackReader(preprocessor,1024));
			Parser parser=new Parser(lexer);
			Start ast=parser.parse();
			comments=new CommentExtractor(parser.ignoredTokens);
			ast.apply(this);		            
		}
		catch (ParserException e) {
			System.out.println("Error: "+e.getMessage()+" while parsing ");
			System.out.println(text);
			// A parsing error prints the message and the text, then ends the whole JVM with status
			// 1; lexing errors do the same.
			System.exit(1);
		}
		catch (LexerException e) {
			System.out.println("Error: "+e.getMessage()+" while lexing ");
			System.out.println(text);
			System.exit(1);
		 }
		catch (IOException e) {
			// An IOException is only printed, and the method then returns normally.
			System.out.println("BUG: IOException while parsing "+e);
		}
	
	}

	public static StartNode compileText(String text) { 
		// A fresh adaptor for each call, so the returned root holds only this text's packages.
		SableAdaptor adaptor = new SableAdaptor();
		adaptor.addCompiledText(text);
		return (adaptor.getRoot());
	}		

}
