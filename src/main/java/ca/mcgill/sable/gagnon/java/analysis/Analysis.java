/*
 * Declares the contract a walker over the Java syntax tree implements: a void case method for node
 * and token types, plus getIn/setIn/getOut/setOut, which attach an arbitrary Object to any Node.
 * The case methods return nothing and take only the node, so data moves through those attachments.
 * A parent can store context with setIn for its children's cases to read with getIn, and a case
 * can leave a result with setOut for its visitor to collect with getOut. Because the interface
 * extends Switch, an implementation is also a Switch and can be passed wherever one is expected.
 * Every non-abstract implementing class must define every method listed here, so adding a node
 * type means adding a case to each such class.
 */
package ca.mcgill.sable.gagnon.java.analysis;

import ca.mcgill.sable.gagnon.java.node.AAbstractMethodDeclaration;
import ca.mcgill.sable.gagnon.java.node.AAbstractMethodDeclarationInterfaceMemberDeclaration;
import ca.mcgill.sable.gagnon.java.node.AAbstractModifier;
import ca.mcgill.sable.gagnon.java.node.AAdditiveExpressionShiftExpression;
import ca.mcgill.sable.gagnon.java.node.AAndExpressionAndExpression;
import ca.mcgill.sable.gagnon.java.node.AAndExpressionExclusiveOrExpression;
import ca.mcgill.sable.gagnon.java.node.AArgumentListArgumentList;
import ca.mcgill.sable.gagnon.java.node.AArrayAccessLeftHandSide;
import ca.mcgill.sable.gagnon.java.node.AArrayAccessPrimaryNoNewArray;
import ca.mcgill.sable.gagnon.java.node.AArrayCreationExpressionPrimary;
import ca.mcgill.sable.gagnon.java.node.AArrayInitializer;
import ca.mcgill.sable.gagnon.java.node.AArrayInitializerVariableInitializer;
import ca.mcgill.sable.gagnon.java.node.AArrayTypeReferenceType;
import ca.mcgill.sable.gagnon.java.node.AAssignAssignmentOperator;
import ca.mcgill.sable.gagnon.java.node.AAssignVariableDeclarator;
import ca.mcgill.sable.gagnon.java.node.AAssignment;
import ca.mcgill.sable.gagnon.java.node.AAssignmentAssignmentExpression;
import ca.mcgill.sable.gagnon.java.node.AAssignmentStatementExpression;
import ca.mcgill.sable.gagnon.java.node.ABitAndAssignAssignmentOperator;
import ca.mcgill.sable.gagnon.java.node.ABitComplementUnaryExpressionNotPlusMinus;
import ca.mcgill.sable.gagnon.java.node.ABitOrAssignAssignmentOperator;
import ca.mcgill.sable.gagnon.java.node.ABitXorAssignAssignmentOperator;
import ca.mcgill.sable.gagnon.java.node.ABlock;
import ca.mcgill.sable.gagnon.java.node.ABlockClassBodyDeclaration;
import ca.mcgill.sable.gagnon.java.node.ABlockMethodBody;
import ca.mcgill.sable.gagnon.java.node.ABlockStatementWithoutTrailingSubstatement;
import ca.mcgill.sable.gagnon.java.node.ABooleanLiteralLiteral;
import ca.mcgill.sable.gagnon.java.node.ABooleanPrimitiveType;
import ca.mcgill.sable.gagnon.java.node.ABreakStatement;
import ca.mcgill.sable.gagnon.java.node.ABreakStatementStatementWithoutTrailingSubstatement;
import ca.mcgill.sable.gagnon.java.node.AByteIntegralType;
import ca.mcgill.sable.gagnon.java.node.ACaseSwitchLabel;
import ca.mcgill.sable.gagnon.java.node.ACastExpressionUnaryExpressionNotPlusMinus;
import ca.mcgill.sable.gagnon.java.node.ACatchClause;
import ca.mcgill.sable.gagnon.java.node.ACharIntegralType;
import ca.mcgill.sable.gagnon.java.node.ACharacterLiteralLiteral;
import ca.mcgill.sable.gagnon.java.node.AClassBody;
import ca.mcgill.sable.gagnon.java.node.AClassDeclaration;
import ca.mcgill.sable.gagnon.java.node.AClassDeclarationBlockStatement;
import ca.mcgill.sable.gagnon.java.node.AClassDeclarationClassMemberDeclaration;
import ca.mcgill.sable.gagnon.java.node.AClassDeclarationInterfaceMemberDeclaration;
import ca.mcgill.sable.gagnon.java.node.AClassDeclarationTypeDeclaration;
import ca.mcgill.sable.gagnon.java.node.AClassInstanceCreationExpressionPrimaryNoNewArray;
import ca.mcgill.sable.gagnon.java.node.AClassInstanceCreationExpressionStatementExpression;
import ca.mcgill.sable.gagnon.java.node.AClassMemberDeclarationClassBodyDeclaration;
import ca.mcgill.sable.gagnon.java.node.AClassOrInterfaceType;
import ca.mcgill.sable.gagnon.java.node.AClassOrInterfaceTypeArrayCreationExpression;
import ca.mcgill.sable.gagnon.java.node.AClassOrInterfaceTypeReferenceType;
import ca.mcgill.sable.gagnon.java.node.AClassType;
import ca.mcgill.sable.gagnon.java.node.AClassTypeClassTypeList;
import ca.mcgill.sable.gagnon.java.node.AClassTypeListClassTypeList;
import ca.mcgill.sable.gagnon.java.node.ACompilationUnit;
import ca.mcgill.sable.gagnon.java.node.AComplementUnaryExpressionNotPlusMinus;
import ca.mcgill.sable.gagnon.java.node.AConditionalAndExpressionConditionalAndExpression;
import ca.mcgill.sable.gagnon.java.node.AConditionalAndExpressionConditionalOrExpression;
import ca.mcgill.sable.gagnon.java.node.AConditionalExpressionAssignmentExpression;
import ca.mcgill.sable.gagnon.java.node.AConditionalOrExpressionConditionalExpression;
import ca.mcgill.sable.gagnon.java.node.AConditionalOrExpressionConditionalOrExpression;
import ca.mcgill.sable.gagnon.java.node.AConstantDeclaration;
import ca.mcgill.sable.gagnon.java.node.AConstantDeclarationInterfaceMemberDeclaration;
import ca.mcgill.sable.gagnon.java.node.AConstantExpression;
import ca.mcgill.sable.gagnon.java.node.AConstructorBody;
import ca.mcgill.sable.gagnon.java.node.AConstructorDeclaration;
import ca.mcgill.sable.gagnon.java.node.AConstructorDeclarationClassBodyDeclaration;
import ca.mcgill.sable.gagnon.java.node.AConstructorDeclarator;
import ca.mcgill.sable.gagnon.java.node.AContinueStatement;
import ca.mcgill.sable.gagnon.java.node.AContinueStatementStatementWithoutTrailingSubstatement;
import ca.mcgill.sable.gagnon.java.node.ADdslArgumentDdslArgumentList;
import ca.mcgill.sable.gagnon.java.node.ADdslArgumentListDdslArgumentList;
import ca.mcgill.sable.gagnon.java.node.ADdslArguments;
import ca.mcgill.sable.gagnon.java.node.ADdslBlock;
import ca.mcgill.sable.gagnon.java.node.ADdslBlockClassBodyDeclaration;
import ca.mcgill.sable.gagnon.java.node.ADdslBlockStatement;
import ca.mcgill.sable.gagnon.java.node.ADdslExpr;
import ca.mcgill.sable.gagnon.java.node.ADdslExprArgListDdslExprArgList;
import ca.mcgill.sable.gagnon.java.node.ADdslExprArgumentDdslExprArgList;
import ca.mcgill.sable.gagnon.java.node.ADdslExprArguments;
import ca.mcgill.sable.gagnon.java.node.ADdslExprPrimaryNoNewArray;
import ca.mcgill.sable.gagnon.java.node.ADdslExprStatementExpression;
import ca.mcgill.sable.gagnon.java.node.ADdslInitializerDdslArgument;
import ca.mcgill.sable.gagnon.java.node.ADdslLiteralLiteral;
import ca.mcgill.sable.gagnon.java.node.ADdslModifier;
import ca.mcgill.sable.gagnon.java.node.ADdslModifierModifier;
import ca.mcgill.sable.gagnon.java.node.ADecimalIntegerLiteral;
import ca.mcgill.sable.gagnon.java.node.ADefaultSwitchLabel;
import ca.mcgill.sable.gagnon.java.node.ADimExpr;
import ca.mcgill.sable.gagnon.java.node.ADimsDims;
import ca.mcgill.sable.gagnon.java.node.ADivAssignAssignmentOperator;
import ca.mcgill.sable.gagnon.java.node.ADivMultiplicativeExpression;
import ca.mcgill.sable.gagnon.java.node.ADoStatement;
import ca.mcgill.sable.gagnon.java.node.ADoStatementStatementWithoutTrailingSubstatement;
import ca.mcgill.sable.gagnon.java.node.ADoubleFloatingPointType;
import ca.mcgill.sable.gagnon.java.node.AEmptyStatement;
import ca.mcgill.sable.gagnon.java.node.AEmptyStatementStatementWithoutTrailingSubstatement;
import ca.mcgill.sable.gagnon.java.node.AEqEqualityExpression;
import ca.mcgill.sable.gagnon.java.node.AEqualityExpressionAndExpression;
import ca.mcgill.sable.gagnon.java.node.AExclusiveOrExpressionExclusiveOrExpression;
import ca.mcgill.sable.gagnon.java.node.AExclusiveOrExpressionInclusiveOrExpression;
import ca.mcgill.sable.gagnon.java.node.AExpression;
import ca.mcgill.sable.gagnon.java.node.AExpressionArgumentList;
import ca.mcgill.sable.gagnon.java.node.AExpressionCastExpression;
import ca.mcgill.sable.gagnon.java.node.AExpressionDdslExprArgument;
import ca.mcgill.sable.gagnon.java.node.AExpressionStatement;
import ca.mcgill.sable.gagnon.java.node.AExpressionStatementStatementWithoutTrailingSubstatement;
import ca.mcgill.sable.gagnon.java.node.AExpressionVariableInitializer;
import ca.mcgill.sable.gagnon.java.node.AExtendsExtendsInterfaces;
import ca.mcgill.sable.gagnon.java.node.AExtendsInterfacesExtendsInterfaces;
import ca.mcgill.sable.gagnon.java.node.AFalseBooleanLiteral;
import ca.mcgill.sable.gagnon.java.node.AFieldAccessLeftHandSide;
import ca.mcgill.sable.gagnon.java.node.AFieldAccessPrimaryNoNewArray;
import ca.mcgill.sable.gagnon.java.node.AFieldDeclaration;
import ca.mcgill.sable.gagnon.java.node.AFieldDeclarationClassMemberDeclaration;
import ca.mcgill.sable.gagnon.java.node.AFinalModifier;
import ca.mcgill.sable.gagnon.java.node.AFinally;
import ca.mcgill.sable.gagnon.java.node.AFinallyTryStatement;
import ca.mcgill.sable.gagnon.java.node.AFloatFloatingPointType;
import ca.mcgill.sable.gagnon.java.node.AFloatingPointLiteralLiteral;
import ca.mcgill.sable.gagnon.java.node.AFloatingPointTypeNumericType;
import ca.mcgill.sable.gagnon.java.node.AForStatement;
import ca.mcgill.sable.gagnon.java.node.AForStatementNoShortIf;
import ca.mcgill.sable.gagnon.java.node.AForStatementNoShortIfStatementNoShortIf;
import ca.mcgill.sable.gagnon.java.node.AForStatementStatement;
import ca.mcgill.sable.gagnon.java.node.AForUpdate;
import ca.mcgill.sable.gagnon.java.node.AFormalParameter;
import ca.mcgill.sable.gagnon.java.node.AFormalParameterDdslExprArgument;
import ca.mcgill.sable.gagnon.java.node.AFormalParameterFormalParameterList;
import ca.mcgill.sable.gagnon.java.node.AFormalParameterListFormalParameterList;
import ca.mcgill.sable.gagnon.java.node.AGoal;
import ca.mcgill.sable.gagnon.java.node.AGtRelationalExpression;
import ca.mcgill.sable.gagnon.java.node.AGteqRelationalExpression;
import ca.mcgill.sable.gagnon.java.node.AHexIntegerLiteral;
import ca.mcgill.sable.gagnon.java.node.AIdentifierMethodDeclarator;
import ca.mcgill.sable.gagnon.java.node.AIdentifierVariableDeclaratorId;
import ca.mcgill.sable.gagnon.java.node.AIfThenElseStatement;
import ca.mcgill.sable.gagnon.java.node.AIfThenElseStatementNoShortIf;
import ca.mcgill.sable.gagnon.java.node.AIfThenElseStatementNoShortIfStatementNoShortIf;
import ca.mcgill.sable.gagnon.java.node.AIfThenElseStatementStatement;
import ca.mcgill.sable.gagnon.java.node.AIfThenStatement;
import ca.mcgill.sable.gagnon.java.node.AIfThenStatementStatement;
import ca.mcgill.sable.gagnon.java.node.AInclusiveOrExpressionConditionalAndExpression;
import ca.mcgill.sable.gagnon.java.node.AInclusiveOrExpressionInclusiveOrExpression;
import ca.mcgill.sable.gagnon.java.node.AInitClassInterfaceArrayCreationExpression;
import ca.mcgill.sable.gagnon.java.node.AInitPrimitiveArrayCreationExpression;
import ca.mcgill.sable.gagnon.java.node.AInstanceofRelationalExpression;
import ca.mcgill.sable.gagnon.java.node.AIntIntegralType;
import ca.mcgill.sable.gagnon.java.node.AIntegerLiteralLiteral;
import ca.mcgill.sable.gagnon.java.node.AIntegralTypeNumericType;
import ca.mcgill.sable.gagnon.java.node.AInterfaceBody;
import ca.mcgill.sable.gagnon.java.node.AInterfaceDeclaration;
import ca.mcgill.sable.gagnon.java.node.AInterfaceDeclarationClassMemberDeclaration;
import ca.mcgill.sable.gagnon.java.node.AInterfaceDeclarationInterfaceMemberDeclaration;
import ca.mcgill.sable.gagnon.java.node.AInterfaceDeclarationTypeDeclaration;
import ca.mcgill.sable.gagnon.java.node.AInterfaceType;
import ca.mcgill.sable.gagnon.java.node.AInterfaceTypeInterfaceTypeList;
import ca.mcgill.sable.gagnon.java.node.AInterfaceTypeListInterfaceTypeList;
import ca.mcgill.sable.gagnon.java.node.AInterfaces;
import ca.mcgill.sable.gagnon.java.node.ALBracketDims;
import ca.mcgill.sable.gagnon.java.node.ALParenthesePrimaryNoNewArray;
import ca.mcgill.sable.gagnon.java.node.ALabeledStatement;
import ca.mcgill.sable.gagnon.java.node.ALabeledStatementNoShortIf;
import ca.mcgill.sable.gagnon.java.node.ALabeledStatementNoShortIfStatementNoShortIf;
import ca.mcgill.sable.gagnon.java.node.ALabeledStatementStatement;
import ca.mcgill.sable.gagnon.java.node.ALiteralPrimaryNoNewArray;
import ca.mcgill.sable.gagnon.java.node.ALocalVariableDeclaration;
import ca.mcgill.sable.gagnon.java.node.ALocalVariableDeclarationForInit;
import ca.mcgill.sable.gagnon.java.node.ALocalVariableDeclarationStatement;
import ca.mcgill.sable.gagnon.java.node.ALocalVariableDeclarationStatementBlockStatement;
import ca.mcgill.sable.gagnon.java.node.ALongIntegralType;
import ca.mcgill.sable.gagnon.java.node.ALtRelationalExpression;
import ca.mcgill.sable.gagnon.java.node.ALteqRelationalExpression;
import ca.mcgill.sable.gagnon.java.node.AMethodDeclaration;
import ca.mcgill.sable.gagnon.java.node.AMethodDeclarationClassMemberDeclaration;
import ca.mcgill.sable.gagnon.java.node.AMethodDeclaratorMethodDeclarator;
import ca.mcgill.sable.gagnon.java.node.AMethodInvocationPrimaryNoNewArray;
import ca.mcgill.sable.gagnon.java.node.AMethodInvocationStatementExpression;
import ca.mcgill.sable.gagnon.java.node.AMinusAdditiveExpression;
import ca.mcgill.sable.gagnon.java.node.AMinusAssignAssignmentOperator;
import ca.mcgill.sable.gagnon.java.node.AMinusUnaryExpression;
import ca.mcgill.sable.gagnon.java.node.AModAssignAssignmentOperator;
import ca.mcgill.sable.gagnon.java.node.AModMultiplicativeExpression;
import ca.mcgill.sable.gagnon.java.node.AMultiplicativeExpressionAdditiveExpression;
import ca.mcgill.sable.gagnon.java.node.ANameArrayAccess;
import ca.mcgill.sable.gagnon.java.node.ANameArrayType;
import ca.mcgill.sable.gagnon.java.node.ANameCastExpression;
import ca.mcgill.sable.gagnon.java.node.ANameDdslArgument;
import ca.mcgill.sable.gagnon.java.node.ANameLeftHandSide;
import ca.mcgill.sable.gagnon.java.node.ANameMethodInvocation;
import ca.mcgill.sable.gagnon.java.node.ANamePostfixExpression;
import ca.mcgill.sable.gagnon.java.node.ANamedTypePrimaryNoNewArray;
import ca.mcgill.sable.gagnon.java.node.ANativeModifier;
import ca.mcgill.sable.gagnon.java.node.ANeqEqualityExpression;
import ca.mcgill.sable.gagnon.java.node.ANullLiteral;
import ca.mcgill.sable.gagnon.java.node.ANullLiteralLiteral;
import ca.mcgill.sable.gagnon.java.node.ANumericTypePrimitiveType;
import ca.mcgill.sable.gagnon.java.node.AOctalIntegerLiteral;
import ca.mcgill.sable.gagnon.java.node.APackageDeclaration;
import ca.mcgill.sable.gagnon.java.node.APlusAdditiveExpression;
import ca.mcgill.sable.gagnon.java.node.APlusAssignAssignmentOperator;
import ca.mcgill.sable.gagnon.java.node.APlusUnaryExpression;
import ca.mcgill.sable.gagnon.java.node.APostDecrementExpression;
import ca.mcgill.sable.gagnon.java.node.APostDecrementExpressionPostfixExpression;
import ca.mcgill.sable.gagnon.java.node.APostDecrementExpressionStatementExpression;
import ca.mcgill.sable.gagnon.java.node.APostIncrementExpression;
import ca.mcgill.sable.gagnon.java.node.APostIncrementExpressionPostfixExpression;
import ca.mcgill.sable.gagnon.java.node.APostIncrementExpressionStatementExpression;
import ca.mcgill.sable.gagnon.java.node.APostfixExpressionUnaryExpressionNotPlusMinus;
import ca.mcgill.sable.gagnon.java.node.APreDecrementExpression;
import ca.mcgill.sable.gagnon.java.node.APreDecrementExpressionStatementExpression;
import ca.mcgill.sable.gagnon.java.node.APreDecrementExpressionUnaryExpression;
import ca.mcgill.sable.gagnon.java.node.APreIncrementExpression;
import ca.mcgill.sable.gagnon.java.node.APreIncrementExpressionStatementExpression;
import ca.mcgill.sable.gagnon.java.node.APreIncrementExpressionUnaryExpression;
import ca.mcgill.sable.gagnon.java.node.APrimaryFieldAccess;
import ca.mcgill.sable.gagnon.java.node.APrimaryMethodInvocation;
import ca.mcgill.sable.gagnon.java.node.APrimaryNoNewArrayArrayAccess;
import ca.mcgill.sable.gagnon.java.node.APrimaryNoNewArrayPrimary;
import ca.mcgill.sable.gagnon.java.node.APrimaryPostfixExpression;
import ca.mcgill.sable.gagnon.java.node.APrimitiveTypeArrayCreationExpression;
import ca.mcgill.sable.gagnon.java.node.APrimitiveTypeArrayType;
import ca.mcgill.sable.gagnon.java.node.APrimitiveTypeCastExpression;
import ca.mcgill.sable.gagnon.java.node.APrimitiveTypePrimaryNoNewArray;
import ca.mcgill.sable.gagnon.java.node.APrimitiveTypeType;
import ca.mcgill.sable.gagnon.java.node.APrivateModifier;
import ca.mcgill.sable.gagnon.java.node.AProtectedModifier;
import ca.mcgill.sable.gagnon.java.node.APublicModifier;
import ca.mcgill.sable.gagnon.java.node.AQualifiedClassInstanceCreationExpression;
import ca.mcgill.sable.gagnon.java.node.AQualifiedExplicitConstructorInvocation;
import ca.mcgill.sable.gagnon.java.node.AQualifiedName;
import ca.mcgill.sable.gagnon.java.node.AQualifiedNameName;
import ca.mcgill.sable.gagnon.java.node.AQualifiedThisPrimaryNoNewArray;
import ca.mcgill.sable.gagnon.java.node.AQuestionConditionalExpression;
import ca.mcgill.sable.gagnon.java.node.AReferenceTypeType;
import ca.mcgill.sable.gagnon.java.node.ARelationalExpressionEqualityExpression;
import ca.mcgill.sable.gagnon.java.node.AReturnStatement;
import ca.mcgill.sable.gagnon.java.node.AReturnStatementStatementWithoutTrailingSubstatement;
import ca.mcgill.sable.gagnon.java.node.ASemicolonMethodBody;
import ca.mcgill.sable.gagnon.java.node.ASemicolonTypeDeclaration;
import ca.mcgill.sable.gagnon.java.node.AShiftExpressionRelationalExpression;
import ca.mcgill.sable.gagnon.java.node.AShiftLeftAssignAssignmentOperator;
import ca.mcgill.sable.gagnon.java.node.AShiftLeftShiftExpression;
import ca.mcgill.sable.gagnon.java.node.AShortIntegralType;
import ca.mcgill.sable.gagnon.java.node.ASignedShiftRightAssignAssignmentOperator;
import ca.mcgill.sable.gagnon.java.node.ASignedShiftRightShiftExpression;
import ca.mcgill.sable.gagnon.java.node.ASimpleClassInstanceCreationExpression;
import ca.mcgill.sable.gagnon.java.node.ASimpleName;
import ca.mcgill.sable.gagnon.java.node.ASimpleNameName;
import ca.mcgill.sable.gagnon.java.node.ASingleTypeImportDeclaration;
import ca.mcgill.sable.gagnon.java.node.ASingleTypeImportDeclarationImportDeclaration;
import ca.mcgill.sable.gagnon.java.node.AStarAssignAssignmentOperator;
import ca.mcgill.sable.gagnon.java.node.AStarMultiplicativeExpression;
import ca.mcgill.sable.gagnon.java.node.AStatementBlockStatement;
import ca.mcgill.sable.gagnon.java.node.AStatementExpressionListForInit;
import ca.mcgill.sable.gagnon.java.node.AStatementExpressionListStatementExpressionList;
import ca.mcgill.sable.gagnon.java.node.AStatementExpressionStatementExpressionList;
import ca.mcgill.sable.gagnon.java.node.AStatementWithoutTrailingSubstatementStatement;
import ca.mcgill.sable.gagnon.java.node.AStatementWithoutTrailingSubstatementStatementNoShortIf;
import ca.mcgill.sable.gagnon.java.node.AStaticInitializer;
import ca.mcgill.sable.gagnon.java.node.AStaticInitializerClassBodyDeclaration;
import ca.mcgill.sable.gagnon.java.node.AStaticModifier;
import ca.mcgill.sable.gagnon.java.node.AStringLiteralDdslArgument;
import ca.mcgill.sable.gagnon.java.node.AStringLiteralLiteral;
import ca.mcgill.sable.gagnon.java.node.ASuper;
import ca.mcgill.sable.gagnon.java.node.ASuperExplicitConstructorInvocation;
import ca.mcgill.sable.gagnon.java.node.ASuperFieldAccess;
import ca.mcgill.sable.gagnon.java.node.ASuperMethodInvocation;
import ca.mcgill.sable.gagnon.java.node.ASwitchBlock;
import ca.mcgill.sable.gagnon.java.node.ASwitchBlockStatementGroup;
import ca.mcgill.sable.gagnon.java.node.ASwitchStatement;
import ca.mcgill.sable.gagnon.java.node.ASwitchStatementStatementWithoutTrailingSubstatement;
import ca.mcgill.sable.gagnon.java.node.ASynchronizedModifier;
import ca.mcgill.sable.gagnon.java.node.ASynchronizedStatement;
import ca.mcgill.sable.gagnon.java.node.ASynchronizedStatementStatementWithoutTrailingSubstatement;
import ca.mcgill.sable.gagnon.java.node.AThisExplicitConstructorInvocation;
import ca.mcgill.sable.gagnon.java.node.AThisPrimaryNoNewArray;
import ca.mcgill.sable.gagnon.java.node.AThrowStatement;
import ca.mcgill.sable.gagnon.java.node.AThrowStatementStatementWithoutTrailingSubstatement;
import ca.mcgill.sable.gagnon.java.node.AThrows;
import ca.mcgill.sable.gagnon.java.node.ATransientModifier;
import ca.mcgill.sable.gagnon.java.node.ATrueBooleanLiteral;
import ca.mcgill.sable.gagnon.java.node.ATryStatementStatementWithoutTrailingSubstatement;
import ca.mcgill.sable.gagnon.java.node.ATryTryStatement;
import ca.mcgill.sable.gagnon.java.node.ATypeImportOnDemandDeclaration;
import ca.mcgill.sable.gagnon.java.node.ATypeImportOnDemandDeclarationImportDeclaration;
import ca.mcgill.sable.gagnon.java.node.ATypeMethodHeader;
import ca.mcgill.sable.gagnon.java.node.AUnaryExpressionMultiplicativeExpression;
import ca.mcgill.sable.gagnon.java.node.AUnaryExpressionNotPlusMinusUnaryExpression;
import ca.mcgill.sable.gagnon.java.node.AUnsignedShiftRightAssignAssignmentOperator;
import ca.mcgill.sable.gagnon.java.node.AUnsignedShiftRightShiftExpression;
import ca.mcgill.sable.gagnon.java.node.AVariableDeclaratorIdVariableDeclarator;
import ca.mcgill.sable.gagnon.java.node.AVariableDeclaratorIdVariableDeclaratorId;
import ca.mcgill.sable.gagnon.java.node.AVariableDeclaratorVariableDeclarators;
import ca.mcgill.sable.gagnon.java.node.AVariableDeclaratorsVariableDeclarators;
import ca.mcgill.sable.gagnon.java.node.AVariableInitializerVariableInitializers;
import ca.mcgill.sable.gagnon.java.node.AVariableInitializersVariableInitializers;
import ca.mcgill.sable.gagnon.java.node.AVoidMethodHeader;
import ca.mcgill.sable.gagnon.java.node.AVoidPrimaryNoNewArray;
import ca.mcgill.sable.gagnon.java.node.AVolatileModifier;
import ca.mcgill.sable.gagnon.java.node.AWhileStatement;
import ca.mcgill.sable.gagnon.java.node.AWhileStatementNoShortIf;
import ca.mcgill.sable.gagnon.java.node.AWhileStatementNoShortIfStatementNoShortIf;
import ca.mcgill.sable.gagnon.java.node.AWhileStatementStatement;
import ca.mcgill.sable.gagnon.java.node.EOF;
import ca.mcgill.sable.gagnon.java.node.Node;
import ca.mcgill.sable.gagnon.java.node.Start;
import ca.mcgill.sable.gagnon.java.node.Switch;
import ca.mcgill.sable.gagnon.java.node.TAbstract;
import ca.mcgill.sable.gagnon.java.node.TAnd;
import ca.mcgill.sable.gagnon.java.node.TAssign;
import ca.mcgill.sable.gagnon.java.node.TBitAnd;
import ca.mcgill.sable.gagnon.java.node.TBitAndAssign;
import ca.mcgill.sable.gagnon.java.node.TBitComplement;
import ca.mcgill.sable.gagnon.java.node.TBitOr;
import ca.mcgill.sable.gagnon.java.node.TBitOrAssign;
import ca.mcgill.sable.gagnon.java.node.TBitXor;
import ca.mcgill.sable.gagnon.java.node.TBitXorAssign;
import ca.mcgill.sable.gagnon.java.node.TBoolean;
import ca.mcgill.sable.gagnon.java.node.TBreak;
import ca.mcgill.sable.gagnon.java.node.TByte;
import ca.mcgill.sable.gagnon.java.node.TCase;
import ca.mcgill.sable.gagnon.java.node.TCatch;
import ca.mcgill.sable.gagnon.java.node.TChar;
import ca.mcgill.sable.gagnon.java.node.TCharacterLiteral;
import ca.mcgill.sable.gagnon.java.node.TClass;
import ca.mcgill.sable.gagnon.java.node.TColon;
import ca.mcgill.sable.gagnon.java.node.TComma;
import ca.mcgill.sable.gagnon.java.node.TComplement;
import ca.mcgill.sable.gagnon.java.node.TConst;
import ca.mcgill.sable.gagnon.java.node.TContinue;
import ca.mcgill.sable.gagnon.java.node.TDdslExprIdentifier;
import ca.mcgill.sable.gagnon.java.node.TDdslInitializer;
import ca.mcgill.sable.gagnon.java.node.TDecimalIntegerLiteral;
import ca.mcgill.sable.gagnon.java.node.TDefault;
import ca.mcgill.sable.gagnon.java.node.TDiv;
import ca.mcgill.sable.gagnon.java.node.TDivAssign;
import ca.mcgill.sable.gagnon.java.node.TDo;
import ca.mcgill.sable.gagnon.java.node.TDocumentationComment;
import ca.mcgill.sable.gagnon.java.node.TDot;
import ca.mcgill.sable.gagnon.java.node.TDouble;
import ca.mcgill.sable.gagnon.java.node.TElse;
import ca.mcgill.sable.gagnon.java.node.TEndOfLineComment;
import ca.mcgill.sable.gagnon.java.node.TEq;
import ca.mcgill.sable.gagnon.java.node.TExtends;
import ca.mcgill.sable.gagnon.java.node.TFalse;
import ca.mcgill.sable.gagnon.java.node.TFinal;
import ca.mcgill.sable.gagnon.java.node.TFinally;
import ca.mcgill.sable.gagnon.java.node.TFloat;
import ca.mcgill.sable.gagnon.java.node.TFloatingPointLiteral;
import ca.mcgill.sable.gagnon.java.node.TFor;
import ca.mcgill.sable.gagnon.java.node.TGoto;
import ca.mcgill.sable.gagnon.java.node.TGt;
import ca.mcgill.sable.gagnon.java.node.TGteq;
import ca.mcgill.sable.gagnon.java.node.THexIntegerLiteral;
import ca.mcgill.sable.gagnon.java.node.TIdentifier;
import ca.mcgill.sable.gagnon.java.node.TIf;
import ca.mcgill.sable.gagnon.java.node.TImplements;
import ca.mcgill.sable.gagnon.java.node.TImport;
import ca.mcgill.sable.gagnon.java.node.TInstanceof;
import ca.mcgill.sable.gagnon.java.node.TInt;
import ca.mcgill.sable.gagnon.java.node.TInterface;
import ca.mcgill.sable.gagnon.java.node.TLBrace;
import ca.mcgill.sable.gagnon.java.node.TLBracket;
import ca.mcgill.sable.gagnon.java.node.TLParenthese;
import ca.mcgill.sable.gagnon.java.node.TLong;
import ca.mcgill.sable.gagnon.java.node.TLt;
import ca.mcgill.sable.gagnon.java.node.TLteq;
import ca.mcgill.sable.gagnon.java.node.TMinus;
import ca.mcgill.sable.gagnon.java.node.TMinusAssign;
import ca.mcgill.sable.gagnon.java.node.TMinusMinus;
import ca.mcgill.sable.gagnon.java.node.TMod;
import ca.mcgill.sable.gagnon.java.node.TModAssign;
import ca.mcgill.sable.gagnon.java.node.TNative;
import ca.mcgill.sable.gagnon.java.node.TNeq;
import ca.mcgill.sable.gagnon.java.node.TNew;
import ca.mcgill.sable.gagnon.java.node.TNull;
import ca.mcgill.sable.gagnon.java.node.TOctalIntegerLiteral;
import ca.mcgill.sable.gagnon.java.node.TOr;
import ca.mcgill.sable.gagnon.java.node.TPackage;
import ca.mcgill.sable.gagnon.java.node.TPlus;
import ca.mcgill.sable.gagnon.java.node.TPlusAssign;
import ca.mcgill.sable.gagnon.java.node.TPlusPlus;
import ca.mcgill.sable.gagnon.java.node.TPrivate;
import ca.mcgill.sable.gagnon.java.node.TProtected;
import ca.mcgill.sable.gagnon.java.node.TPublic;
import ca.mcgill.sable.gagnon.java.node.TQuestion;
import ca.mcgill.sable.gagnon.java.node.TRBrace;
import ca.mcgill.sable.gagnon.java.node.TRBracket;
import ca.mcgill.sable.gagnon.java.node.TRParenthese;
import ca.mcgill.sable.gagnon.java.node.TReturn;
import ca.mcgill.sable.gagnon.java.node.TSemicolon;
import ca.mcgill.sable.gagnon.java.node.TShiftLeft;
import ca.mcgill.sable.gagnon.java.node.TShiftLeftAssign;
import ca.mcgill.sable.gagnon.java.node.TShort;
import ca.mcgill.sable.gagnon.java.node.TSignedShiftRight;
import ca.mcgill.sable.gagnon.java.node.TSignedShiftRightAssign;
import ca.mcgill.sable.gagnon.java.node.TStar;
import ca.mcgill.sable.gagnon.java.node.TStarAssign;
import ca.mcgill.sable.gagnon.java.node.TStatic;
import ca.mcgill.sable.gagnon.java.node.TStringLiteral;
import ca.mcgill.sable.gagnon.java.node.TSuper;
import ca.mcgill.sable.gagnon.java.node.TSwitch;
import ca.mcgill.sable.gagnon.java.node.TSynchronized;
import ca.mcgill.sable.gagnon.java.node.TThis;
import ca.mcgill.sable.gagnon.java.node.TThrow;
import ca.mcgill.sable.gagnon.java.node.TThrows;
import ca.mcgill.sable.gagnon.java.node.TTraditionalComment;
import ca.mcgill.sable.gagnon.java.node.TTransient;
import ca.mcgill.sable.gagnon.java.node.TTrue;
import ca.mcgill.sable.gagnon.java.node.TTry;
import ca.mcgill.sable.gagnon.java.node.TUnsignedShiftRight;
import ca.mcgill.sable.gagnon.java.node.TUnsignedShiftRightAssign;
import ca.mcgill.sable.gagnon.java.node.TVoid;
import ca.mcgill.sable.gagnon.java.node.TVolatile;
import ca.mcgill.sable.gagnon.java.node.TWhile;
import ca.mcgill.sable.gagnon.java.node.TWhiteSpace;

public interface Analysis extends Switch
{
    /**
     * The result is typed Object, so the caller casts it to whatever type the writer stored. A
     * mismatch fails with ClassCastException at that cast, not inside this call. Whether a node
     * that was never given a value yields null or something else depends on the implementation.
     */
    Object getIn(Node node);
    /**
     * Case methods receive only the node, so setIn is the declared way to hand context downward. A
     * parent's case can store a value on a child before that child is visited, and the child's
     * case reads it back with getIn. Whether a later call replaces an earlier value, and whether o
     * may be null, is up to the implementation.
     */
    void setIn(Node node, Object o);
    /**
     * Case methods return void, so a value computed for a node comes back to its visitor only
     * through this accessor, after setOut has stored it. Reading before the node's case has run
     * returns whatever the implementation holds for an unset node. The same Object-cast caution as
     * for getIn applies.
     */
    Object getOut(Node node);
    /**
     * Stores the result for this node, kept apart from its in-value, so one node can carry both
     * the context it received and the result it produced. Both values are typed Object and neither
     * is tied to the node's own type.
     */
    void setOut(Node node, Object o);

    /**
     * Start and EOF are the only case parameter types in this list without an A or T prefix. Code
     * that sorts cases by prefix, for instance to treat all tokens alike, has to handle these two
     * separately.
     */
    void caseStart(Start node);
    void caseAGoal(AGoal node);
    /**
     * From here the cases follow a fixed order: literals, types and names; then compilation units
     * and declarations; then blocks and statements; then expressions; and finally, from
     * caseTWhiteSpace onward, the tokens. Placing a new case in its group keeps this list easy to
     * compare with the node package.
     */
    void caseAIntegerLiteralLiteral(AIntegerLiteralLiteral node);
    /**
     * The literal categories sit side by side here: integer, floating point, boolean, character,
     * string, Ddsl and null. Each is a separate node type, so code that wants to treat all
     * literals alike has to act in each of these cases.
     */
    void caseAFloatingPointLiteralLiteral(AFloatingPointLiteralLiteral node);
    void caseABooleanLiteralLiteral(ABooleanLiteralLiteral node);
    void caseACharacterLiteralLiteral(ACharacterLiteralLiteral node);
    void caseAStringLiteralLiteral(AStringLiteralLiteral node);
    /**
     * Ddsl variants occur in many categories in this list: literal, modifier, argument lists,
     * expressions, primaries, statement expressions, block statements and class body declarations.
     * There are also two Ddsl token types near the end. An analysis that supports Ddsl constructs
     * needs a case in each of those places, not just one.
     */
    void caseADdslLiteralLiteral(ADdslLiteralLiteral node);
    /**
     * ANullLiteralLiteral here and ANullLiteral further down are distinct node types with distinct
     * cases. Logic placed in one does not run when the other is visited; the same holds for the
     * boolean and integer literal pairs below.
     */
    void caseANullLiteralLiteral(ANullLiteralLiteral node);
    /**
     * Types are split into a primitive case and a reference case here, and are narrowed further in
     * the cases below. An analysis that needs the exact primitive, such as int rather than just
     * "numeric", has to act in the innermost case, for example caseAIntIntegralType, not in
     * caseAPrimitiveTypeType.
     */
    void caseAPrimitiveTypeType(APrimitiveTypeType node);
    void caseAReferenceTypeType(AReferenceTypeType node);
    /**
     * Numeric and boolean are separate primitive cases, and numeric is split again into integral
     * and floating point. Code that asks "is this a number" therefore has to handle both
     * caseAIntegralTypeNumericType and caseAFloatingPointTypeNumericType.
     */
    void caseANumericTypePrimitiveType(ANumericTypePrimitiveType node);
    void caseABooleanPrimitiveType(ABooleanPrimitiveType node);
    void caseAIntegralTypeNumericType(AIntegralTypeNumericType node);
    void caseAFloatingPointTypeNumericType(AFloatingPointTypeNumericType
                                           node);
    /**
     * The integral group holds byte, short, int, long and char, so char is handled next to the
     * integer types. Code that treats every integral case the same way also treats char that way
     * unless caseACharIntegralType is handled on its own.
     */
    void caseAByteIntegralType(AByteIntegralType node);
    void caseAShortIntegralType(AShortIntegralType node);
    void caseAIntIntegralType(AIntIntegralType node);
    void caseALongIntegralType(ALongIntegralType node);
    void caseACharIntegralType(ACharIntegralType node);
    /**
     * Only float and double appear under the floating-point category, each with its own case.
     */
    void caseAFloatFloatingPointType(AFloatFloatingPointType node);
    void caseADoubleFloatingPointType(ADoubleFloatingPointType node);
    /**
     * Reference types divide into class-or-interface types and array types. An array of a class
     * type is handled through caseAArrayTypeReferenceType, not the class-or-interface case, so
     * code that resolves class names must also look inside array types.
     */
    void caseAClassOrInterfaceTypeReferenceType(AClassOrInterfaceTypeReferenceType
                                                node);
    void caseAArrayTypeReferenceType(AArrayTypeReferenceType node);
    /**
     * AClassOrInterfaceType, AClassType and AInterfaceType are three separate node types. An
     * analysis that collects every mentioned class has to handle all three, or it will miss the
     * ones that arrive under the class-only or interface-only forms.
     */
    void caseAClassOrInterfaceType(AClassOrInterfaceType node);
    void caseAClassType(AClassType node);
    void caseAInterfaceType(AInterfaceType node);
    /**
     * Array types are split by what they are built from: a primitive type, or a name. Element-type
     * logic therefore has to live in both cases.
     */
    void caseAPrimitiveTypeArrayType(APrimitiveTypeArrayType node);
    void caseANameArrayType(ANameArrayType node);
    /**
     * Names come in two layers: the Name alternatives, simple or qualified, and the ASimpleName
     * and AQualifiedName nodes themselves. A walker that builds dotted strings usually needs the
     * inner two cases, since both layers have their own callbacks.
     */
    void caseASimpleNameName(ASimpleNameName node);
    void caseAQualifiedNameName(AQualifiedNameName node);
    void caseASimpleName(ASimpleName node);
    void caseAQualifiedName(AQualifiedName node);
    /**
     * The compilation-unit case is where per-file state (package, imports, declared types) can be
     * gathered before the declarations below it are visited.
     */
    void caseACompilationUnit(ACompilationUnit node);
    /**
     * Package declarations have one case. Imports come in single-type and on-demand forms, each as
     * an ImportDeclaration alternative and as the declaration node itself, which makes four import
     * cases in total.
     */
    void caseAPackageDeclaration(APackageDeclaration node);
    void caseASingleTypeImportDeclarationImportDeclaration(ASingleTypeImportDeclarationImportDeclaration
                                                           node);
    void caseATypeImportOnDemandDeclarationImportDeclaration(ATypeImportOnDemandDeclarationImportDeclaration
                                                             node);
    void caseASingleTypeImportDeclaration(ASingleTypeImportDeclaration node);
    void caseATypeImportOnDemandDeclaration(ATypeImportOnDemandDeclaration
                                            node);
    /**
     * Top-level type declarations are a class, an interface or a lone semicolon. The semicolon
     * form carries no type, so code that counts declared types should not count it.
     */
    void caseAClassDeclarationTypeDeclaration(AClassDeclarationTypeDeclaration
                                              node);
    void caseAInterfaceDeclarationTypeDeclaration(AInterfaceDeclarationTypeDeclaration
                                                  node);
    void caseASemicolonTypeDeclaration(ASemicolonTypeDeclaration node);
    /**
     * Each modifier keyword has its own case, so collecting an element's modifiers means recording
     * something in each of these cases (or in a shared superclass method they call). Visiting a
     * declaration gives no modifier set ready-made.
     */
    void caseAPublicModifier(APublicModifier node);
    void caseAProtectedModifier(AProtectedModifier node);
    void caseAPrivateModifier(APrivateModifier node);
    void caseAStaticModifier(AStaticModifier node);
    void caseAAbstractModifier(AAbstractModifier node);
    void caseAFinalModifier(AFinalModifier node);
    void caseANativeModifier(ANativeModifier node);
    void caseASynchronizedModifier(ASynchronizedModifier node);
    void caseATransientModifier(ATransientModifier node);
    void caseAVolatileModifier(AVolatileModifier node);
    /**
     * The Ddsl modifier is wrapped: ADdslModifierModifier is its alternative among modifiers, and
     * ADdslModifier is the node that carries its own arguments, visited through caseADdslArguments
     * and the argument-list cases below.
     */
    void caseADdslModifierModifier(ADdslModifierModifier node);
    void caseADdslModifier(ADdslModifier node);
    void caseADdslArguments(ADdslArguments node);
    /**
     * ADdslArgumentDdslArgumentList and ADdslArgumentListDdslArgumentList form a pair of list
     * cases, one ending in Argument and one in ArgumentList. The same pairing recurs for interface
     * type lists, class type lists, formal parameters, variable declarators, variable
     * initializers, statement expression lists and argument lists. An implementation that gathers
     * list items must handle both cases of a pair.
     */
    void caseADdslArgumentDdslArgumentList(ADdslArgumentDdslArgumentList
                                           node);
    void caseADdslArgumentListDdslArgumentList(ADdslArgumentListDdslArgumentList
                                               node);
    /**
     * A Ddsl argument can be a name, a string literal, or a Ddsl initializer; the last corresponds
     * to the TDdslInitializer token declared among the tokens.
     */
    void caseANameDdslArgument(ANameDdslArgument node);
    void caseAStringLiteralDdslArgument(AStringLiteralDdslArgument node);
    void caseADdslInitializerDdslArgument(ADdslInitializerDdslArgument node);
    /**
     * Ddsl expressions have their own argument list, and each entry is either an expression or a
     * formal parameter. So a formal-parameter node can appear in expression position here, not
     * only in method headers, and parameter-handling code should allow for that context.
     */
    void caseADdslExpr(ADdslExpr node);
    void caseADdslExprArguments(ADdslExprArguments node);
    void caseADdslExprArgumentDdslExprArgList(ADdslExprArgumentDdslExprArgList
                                              node);
    void caseADdslExprArgListDdslExprArgList(ADdslExprArgListDdslExprArgList
                                             node);
    void caseAExpressionDdslExprArgument(AExpressionDdslExprArgument node);
    void caseAFormalParameterDdslExprArgument(AFormalParameterDdslExprArgument
                                              node);
    /**
     * A class declaration's optional parts each have a case: the superclass in caseASuper,
     * implemented interfaces in caseAInterfaces and the interface-type-list pair, and members in
     * caseAClassBody.
     */
    void caseAClassDeclaration(AClassDeclaration node);
    void caseASuper(ASuper node);
    void caseAInterfaces(AInterfaces node);
    void caseAInterfaceTypeInterfaceTypeList(AInterfaceTypeInterfaceTypeList
                                             node);
    void caseAInterfaceTypeListInterfaceTypeList(AInterfaceTypeListInterfaceTypeList
                                                 node);
    void caseAClassBody(AClassBody node);
    /**
     * A class body declaration is a member, a static initializer, a constructor, a plain block or
     * a Ddsl block. Constructors and initializers do not pass through the class-member cases, so
     * code that visits only members misses them.
     */
    void caseAClassMemberDeclarationClassBodyDeclaration(AClassMemberDeclarationClassBodyDeclaration
                                                         node);
    void caseAStaticInitializerClassBodyDeclaration(AStaticInitializerClassBodyDeclaration
                                                    node);
    void caseAConstructorDeclarationClassBodyDeclaration(AConstructorDeclarationClassBodyDeclaration
                                                         node);
    void caseABlockClassBodyDeclaration(ABlockClassBodyDeclaration node);
    void caseADdslBlockClassBodyDeclaration(ADdslBlockClassBodyDeclaration
                                            node);
    /**
     * Class members are fields, methods, nested classes and nested interfaces. Nested types appear
     * here and again in the interface-member and block-statement cases, so a type collector needs
     * all three places to find inner and local types.
     */
    void caseAFieldDeclarationClassMemberDeclaration(AFieldDeclarationClassMemberDeclaration
                                                     node);
    void caseAMethodDeclarationClassMemberDeclaration(AMethodDeclarationClassMemberDeclaration
                                                      node);
    void caseAClassDeclarationClassMemberDeclaration(AClassDeclarationClassMemberDeclaration
                                                     node);
    void caseAInterfaceDeclarationClassMemberDeclaration(AInterfaceDeclarationClassMemberDeclaration
                                                         node);
    /**
     * A field declaration holds one or more declarators. Each declarator has either an id alone or
     * an id with an initializer (caseAAssignVariableDeclarator), and an initializer is either an
     * expression or an array initializer. Logic for "variables declared here" belongs at the
     * declarator level, since one field declaration may declare several.
     */
    void caseAFieldDeclaration(AFieldDeclaration node);
    void caseAVariableDeclaratorVariableDeclarators(AVariableDeclaratorVariableDeclarators
                                                    node);
    void caseAVariableDeclaratorsVariableDeclarators(AVariableDeclaratorsVariableDeclarators
                                                     node);
    void caseAVariableDeclaratorIdVariableDeclarator(AVariableDeclaratorIdVariableDeclarator
                                                     node);
    void caseAAssignVariableDeclarator(AAssignVariableDeclarator node);
    /**
     * The declarator id itself has two cases, a bare identifier and a nested id form. Code that
     * extracts the variable name has to unwrap the nested case until it reaches the identifier
     * case.
     */
    void caseAIdentifierVariableDeclaratorId(AIdentifierVariableDeclaratorId
                                             node);
    void caseAVariableDeclaratorIdVariableDeclaratorId(AVariableDeclaratorIdVariableDeclaratorId
                                                       node);
    void caseAExpressionVariableInitializer(AExpressionVariableInitializer
                                            node);
    void caseAArrayInitializerVariableInitializer(AArrayInitializerVariableInitializer
                                                  node);
    /**
     * Method headers split into a typed return and void. The declarator has a plain identifier
     * form and a nested form, and the body is either a block or a semicolon. The semicolon body is
     * the one without statements, so code that walks statements should expect no block under
     * caseASemicolonMethodBody.
     */
    void caseAMethodDeclaration(AMethodDeclaration node);
    void caseATypeMethodHeader(ATypeMethodHeader node);
    void caseAVoidMethodHeader(AVoidMethodHeader node);
    void caseAIdentifierMethodDeclarator(AIdentifierMethodDeclarator node);
    void caseAMethodDeclaratorMethodDeclarator(AMethodDeclaratorMethodDeclarator
                                               node);
    /**
     * Formal parameters use the same single/list pairing as the other lists. The throws clause
     * carries a class type list that follows the same pattern.
     */
    void caseAFormalParameterFormalParameterList(AFormalParameterFormalParameterList
                                                 node);
    void caseAFormalParameterListFormalParameterList(AFormalParameterListFormalParameterList
                                                     node);
    void caseAFormalParameter(AFormalParameter node);
    void caseAThrows(AThrows node);
    void caseAClassTypeClassTypeList(AClassTypeClassTypeList node);
    void caseAClassTypeListClassTypeList(AClassTypeListClassTypeList node);
    void caseABlockMethodBody(ABlockMethodBody node);
    void caseASemicolonMethodBody(ASemicolonMethodBody node);
    /**
     * Static initializers and constructors get their own cases. A constructor body can start with
     * one of three explicit constructor invocations: this, super or qualified. An analysis
     * tracking constructor chaining needs all three.
     */
    void caseAStaticInitializer(AStaticInitializer node);
    void caseAConstructorDeclaration(AConstructorDeclaration node);
    void caseAConstructorDeclarator(AConstructorDeclarator node);
    void caseAConstructorBody(AConstructorBody node);
    void caseAThisExplicitConstructorInvocation(AThisExplicitConstructorInvocation
                                                node);
    void caseASuperExplicitConstructorInvocation(ASuperExplicitConstructorInvocation
                                                 node);
    void caseAQualifiedExplicitConstructorInvocation(AQualifiedExplicitConstructorInvocation
                                                     node);
    /**
     * Interfaces mirror classes: a declaration, an extends list with the single/list pair, and a
     * body. Their members are constants, abstract methods and nested classes or interfaces.
     * Interface constants and abstract methods use their own node types, not the field and method
     * ones, so class-member logic does not cover them automatically.
     */
    void caseAInterfaceDeclaration(AInterfaceDeclaration node);
    void caseAExtendsExtendsInterfaces(AExtendsExtendsInterfaces node);
    void caseAExtendsInterfacesExtendsInterfaces(AExtendsInterfacesExtendsInterfaces
                                                 node);
    void caseAInterfaceBody(AInterfaceBody node);
    void caseAConstantDeclarationInterfaceMemberDeclaration(AConstantDeclarationInterfaceMemberDeclaration
                                                            node);
    void caseAAbstractMethodDeclarationInterfaceMemberDeclaration(AAbstractMethodDeclarationInterfaceMemberDeclaration
                                                                  node);
    void caseAClassDeclarationInterfaceMemberDeclaration(AClassDeclarationInterfaceMemberDeclaration
                                                         node);
    void caseAInterfaceDeclarationInterfaceMemberDeclaration(AInterfaceDeclarationInterfaceMemberDeclaration
                                                             node);
    void caseAConstantDeclaration(AConstantDeclaration node);
    void caseAAbstractMethodDeclaration(AAbstractMethodDeclaration node);
    /**
     * An array initializer holds variable initializers, with the usual single/list pair. Since a
     * variable initializer can itself be an array initializer, nesting depth is reached by
     * recursion through these cases.
     */
    void caseAArrayInitializer(AArrayInitializer node);
    void caseAVariableInitializerVariableInitializers(AVariableInitializerVariableInitializers
                                                      node);
    void caseAVariableInitializersVariableInitializers(AVariableInitializersVariableInitializers
                                                       node);
    /**
     * Inside a block, an entry is a local variable declaration, a statement or a local class.
     * Local classes arrive through caseAClassDeclarationBlockStatement, not through the
     * class-member cases.
     */
    void caseABlock(ABlock node);
    void caseALocalVariableDeclarationStatementBlockStatement(ALocalVariableDeclarationStatementBlockStatement
                                                              node);
    void caseAStatementBlockStatement(AStatementBlockStatement node);
    void caseAClassDeclarationBlockStatement(AClassDeclarationBlockStatement
                                             node);
    /**
     * Local variable declarations have a statement wrapper and an inner declaration. The inner one
     * is also reused by caseALocalVariableDeclarationForInit, so logic placed only in the
     * statement wrapper is skipped for variables declared in a for header.
     */
    void caseALocalVariableDeclarationStatement(ALocalVariableDeclarationStatement
                                                node);
    void caseALocalVariableDeclaration(ALocalVariableDeclaration node);
    /**
     * Statements come in two families: Statement and StatementNoShortIf, the second used where an
     * else must bind correctly. As a result, labeled, if-then-else, while and for each have two
     * node types, for example AWhileStatement and AWhileStatementNoShortIf, and logic for such a
     * statement must be written for both. There is no NoShortIf form of if-then, which is exactly
     * the form excluded there.
     */
    void caseAStatementWithoutTrailingSubstatementStatement(AStatementWithoutTrailingSubstatementStatement
                                                            node);
    void caseALabeledStatementStatement(ALabeledStatementStatement node);
    void caseAIfThenStatementStatement(AIfThenStatementStatement node);
    void caseAIfThenElseStatementStatement(AIfThenElseStatementStatement
                                           node);
    void caseAWhileStatementStatement(AWhileStatementStatement node);
    void caseAForStatementStatement(AForStatementStatement node);
    /**
     * The Ddsl block statement appears only in the Statement family. It has no NoShortIf variant,
     * and it wraps an ADdslBlock visited by the next case.
     */
    void caseADdslBlockStatement(ADdslBlockStatement node);
    void caseADdslBlock(ADdslBlock node);
    /**
     * Each NoShortIf alternative mirrors a Statement alternative above, except if-then and the
     * Ddsl block. When adding a statement kind, check whether it needs a case in both families.
     */
    void caseAStatementWithoutTrailingSubstatementStatementNoShortIf(AStatementWithoutTrailingSubstatementStatementNoShortIf
                                                                     node);
    void caseALabeledStatementNoShortIfStatementNoShortIf(ALabeledStatementNoShortIfStatementNoShortIf
                                                          node);
    void caseAIfThenElseStatementNoShortIfStatementNoShortIf(AIfThenElseStatementNoShortIfStatementNoShortIf
                                                             node);
    void caseAWhileStatementNoShortIfStatementNoShortIf(AWhileStatementNoShortIfStatementNoShortIf
                                                        node);
    void caseAForStatementNoShortIfStatementNoShortIf(AForStatementNoShortIfStatementNoShortIf
                                                      node);
    /**
     * These statements end without a nested substatement: block, empty, expression, switch, do,
     * break, continue, return, synchronized, throw and try. Do is here while while is not, because
     * a do statement ends with its condition and semicolon rather than with a body.
     */
    void caseABlockStatementWithoutTrailingSubstatement(ABlockStatementWithoutTrailingSubstatement
                                                        node);
    void caseAEmptyStatementStatementWithoutTrailingSubstatement(AEmptyStatementStatementWithoutTrailingSubstatement
                                                                 node);
    void caseAExpressionStatementStatementWithoutTrailingSubstatement(AExpressionStatementStatementWithoutTrailingSubstatement
                                                                      node);
    void caseASwitchStatementStatementWithoutTrailingSubstatement(ASwitchStatementStatementWithoutTrailingSubstatement
                                                                  node);
    void caseADoStatementStatementWithoutTrailingSubstatement(ADoStatementStatementWithoutTrailingSubstatement
                                                              node);
    void caseABreakStatementStatementWithoutTrailingSubstatement(ABreakStatementStatementWithoutTrailingSubstatement
                                                                 node);
    void caseAContinueStatementStatementWithoutTrailingSubstatement(AContinueStatementStatementWithoutTrailingSubstatement
                                                                    node);
    void caseAReturnStatementStatementWithoutTrailingSubstatement(AReturnStatementStatementWithoutTrailingSubstatement
                                                                  node);
    void caseASynchronizedStatementStatementWithoutTrailingSubstatement(ASynchronizedStatementStatementWithoutTrailingSubstatement
                                                                        node);
    void caseAThrowStatementStatementWithoutTrailingSubstatement(AThrowStatementStatementWithoutTrailingSubstatement
                                                                 node);
    void caseATryStatementStatementWithoutTrailingSubstatement(ATryStatementStatementWithoutTrailingSubstatement
                                                               node);
    /**
     * The inner statement nodes follow. Each wrapper above has its own case, separate from the
     * inner statement node, so a visitor that overrides only the wrappers sees the kind of
     * statement but not through these cases.
     */
    void caseAEmptyStatement(AEmptyStatement node);
    void caseALabeledStatement(ALabeledStatement node);
    void caseALabeledStatementNoShortIf(ALabeledStatementNoShortIf node);
    void caseAExpressionStatement(AExpressionStatement node);
    /**
     * A statement expression is one of the expressions allowed to stand alone as a statement:
     * assignment, the four increments and decrements, a method call, an instance creation, or a
     * Ddsl expression. The increments and decrements appear again as unary and postfix expressions
     * further down, each under a separate wrapper case.
     */
    void caseAAssignmentStatementExpression(AAssignmentStatementExpression
                                            node);
    void caseAPreIncrementExpressionStatementExpression(APreIncrementExpressionStatementExpression
                                                        node);
    void caseAPreDecrementExpressionStatementExpression(APreDecrementExpressionStatementExpression
                                                        node);
    void caseAPostIncrementExpressionStatementExpression(APostIncrementExpressionStatementExpression
                                                         node);
    void caseAPostDecrementExpressionStatementExpression(APostDecrementExpressionStatementExpression
                                                         node);
    void caseAMethodInvocationStatementExpression(AMethodInvocationStatementExpression
                                                  node);
    void caseAClassInstanceCreationExpressionStatementExpression(AClassInstanceCreationExpressionStatementExpression
                                                                 node);
    void caseADdslExprStatementExpression(ADdslExprStatementExpression node);
    /**
     * If-then and if-then-else each have their own case, and if-then-else also has a NoShortIf
     * form. A branch-counting analysis must handle all three to see every if.
     */
    void caseAIfThenStatement(AIfThenStatement node);
    void caseAIfThenElseStatement(AIfThenElseStatement node);
    void caseAIfThenElseStatementNoShortIf(AIfThenElseStatementNoShortIf
                                           node);
    /**
     * A switch is visited as statement, block, statement groups and labels. A group can carry
     * several labels, and the default label is a separate case from caseACaseSwitchLabel, so code
     * that checks for a missing default has to look for it explicitly.
     */
    void caseASwitchStatement(ASwitchStatement node);
    void caseASwitchBlock(ASwitchBlock node);
    void caseASwitchBlockStatementGroup(ASwitchBlockStatementGroup node);
    void caseACaseSwitchLabel(ACaseSwitchLabel node);
    void caseADefaultSwitchLabel(ADefaultSwitchLabel node);
    /**
     * Loops come in while, while NoShortIf, do, for and for NoShortIf forms, each with a case.
     * Loop-nesting logic needs all five to track depth correctly.
     */
    void caseAWhileStatement(AWhileStatement node);
    void caseAWhileStatementNoShortIf(AWhileStatementNoShortIf node);
    void caseADoStatement(ADoStatement node);
    void caseAForStatement(AForStatement node);
    void caseAForStatementNoShortIf(AForStatementNoShortIf node);
    /**
     * A for-init is either a list of statement expressions or a local variable declaration. The
     * update is always a statement expression list, visited through the single/list pair below.
     */
    void caseAStatementExpressionListForInit(AStatementExpressionListForInit
                                             node);
    void caseALocalVariableDeclarationForInit(ALocalVariableDeclarationForInit
                                              node);
    void caseAForUpdate(AForUpdate node);
    void caseAStatementExpressionStatementExpressionList(AStatementExpressionStatementExpressionList
                                                         node);
    void caseAStatementExpressionListStatementExpressionList(AStatementExpressionListStatementExpressionList
                                                             node);
    /**
     * Break, continue, return and throw each have an inner node with its own case. Break and
     * continue may carry a label, which refers to the labeled statements above.
     */
    void caseABreakStatement(ABreakStatement node);
    void caseAContinueStatement(AContinueStatement node);
    void caseAReturnStatement(AReturnStatement node);
    void caseAThrowStatement(AThrowStatement node);
    void caseASynchronizedStatement(ASynchronizedStatement node);
    /**
     * Try has two forms, a try with catch clauses and a form that ends in finally. The catch
     * clauses and the finally block have their own cases.
     */
    void caseATryTryStatement(ATryTryStatement node);
    void caseAFinallyTryStatement(AFinallyTryStatement node);
    void caseACatchClause(ACatchClause node);
    void caseAFinally(AFinally node);
    /**
     * A primary is either a non-array-creation primary or an array-creation expression. Splitting
     * them keeps array creation out of positions like a field-access target, so array creation is
     * reached only through caseAArrayCreationExpressionPrimary.
     */
    void caseAPrimaryNoNewArrayPrimary(APrimaryNoNewArrayPrimary node);
    void caseAArrayCreationExpressionPrimary(AArrayCreationExpressionPrimary
                                             node);
    /**
     * Primary alternatives: literal, this, parenthesised expression, instance creation, field
     * access, method invocation, array access, qualified this, primitive type, named type, void
     * and Ddsl expression. The type and void forms have no value of their own, so an
     * expression-typing analysis treats them differently from the rest.
     */
    void caseALiteralPrimaryNoNewArray(ALiteralPrimaryNoNewArray node);
    void caseAThisPrimaryNoNewArray(AThisPrimaryNoNewArray node);
    void caseALParenthesePrimaryNoNewArray(ALParenthesePrimaryNoNewArray
                                           node);
    void caseAClassInstanceCreationExpressionPrimaryNoNewArray(AClassInstanceCreationExpressionPrimaryNoNewArray
                                                               node);
    void caseAFieldAccessPrimaryNoNewArray(AFieldAccessPrimaryNoNewArray
                                           node);
    void caseAMethodInvocationPrimaryNoNewArray(AMethodInvocationPrimaryNoNewArray
                                                node);
    void caseAArrayAccessPrimaryNoNewArray(AArrayAccessPrimaryNoNewArray
                                           node);
    void caseAQualifiedThisPrimaryNoNewArray(AQualifiedThisPrimaryNoNewArray
                                             node);
    void caseAPrimitiveTypePrimaryNoNewArray(APrimitiveTypePrimaryNoNewArray
                                             node);
    void caseANamedTypePrimaryNoNewArray(ANamedTypePrimaryNoNewArray node);
    void caseAVoidPrimaryNoNewArray(AVoidPrimaryNoNewArray node);
    void caseADdslExprPrimaryNoNewArray(ADdslExprPrimaryNoNewArray node);
    /**
     * Instance creation is simple or qualified. Its argument list uses the single/list pair, so an
     * argument count is built up across those two cases.
     */
    void caseASimpleClassInstanceCreationExpression(ASimpleClassInstanceCreationExpression
                                                    node);
    void caseAQualifiedClassInstanceCreationExpression(AQualifiedClassInstanceCreationExpression
                                                       node);
    void caseAExpressionArgumentList(AExpressionArgumentList node);
    void caseAArgumentListArgumentList(AArgumentListArgumentList node);
    /**
     * Array creation has four forms, primitive or class/interface element type, each with or
     * without an initializer. Dimension expressions come through caseADimExpr, and unsized bracket
     * pairs through the dims pair.
     */
    void caseAPrimitiveTypeArrayCreationExpression(APrimitiveTypeArrayCreationExpression
                                                   node);
    void caseAClassOrInterfaceTypeArrayCreationExpression(AClassOrInterfaceTypeArrayCreationExpression
                                                          node);
    void caseAInitPrimitiveArrayCreationExpression(AInitPrimitiveArrayCreationExpression
                                                   node);
    void caseAInitClassInterfaceArrayCreationExpression(AInitClassInterfaceArrayCreationExpression
                                                        node);
    void caseADimExpr(ADimExpr node);
    void caseALBracketDims(ALBracketDims node);
    void caseADimsDims(ADimsDims node);
    /**
     * Field access goes through a primary or super. Method invocation goes through a name, a
     * primary or super. Array access goes through a name or a non-array-creation primary. A
     * name-only access never reaches the primary cases, so logic that resolves receivers must live
     * in both kinds.
     */
    void caseAPrimaryFieldAccess(APrimaryFieldAccess node);
    void caseASuperFieldAccess(ASuperFieldAccess node);
    void caseANameMethodInvocation(ANameMethodInvocation node);
    void caseAPrimaryMethodInvocation(APrimaryMethodInvocation node);
    void caseASuperMethodInvocation(ASuperMethodInvocation node);
    void caseANameArrayAccess(ANameArrayAccess node);
    void caseAPrimaryNoNewArrayArrayAccess(APrimaryNoNewArrayArrayAccess
                                           node);
    /**
     * Postfix expressions are a primary, a name, or a post-increment or post-decrement. The latter
     * two also appear as statement expressions, and the inner APostIncrementExpression and
     * APostDecrementExpression nodes have their own cases.
     */
    void caseAPrimaryPostfixExpression(APrimaryPostfixExpression node);
    void caseANamePostfixExpression(ANamePostfixExpression node);
    void caseAPostIncrementExpressionPostfixExpression(APostIncrementExpressionPostfixExpression
                                                       node);
    void caseAPostDecrementExpressionPostfixExpression(APostDecrementExpressionPostfixExpression
                                                       node);
    void caseAPostIncrementExpression(APostIncrementExpression node);
    void caseAPostDecrementExpression(APostDecrementExpression node);
    /**
     * Unary expressions split into pre-increment, pre-decrement, unary plus, unary minus, and
     * everything else (NotPlusMinus). The NotPlusMinus group holds postfix expressions, the two
     * complement operators and casts.
     */
    void caseAPreIncrementExpressionUnaryExpression(APreIncrementExpressionUnaryExpression
                                                    node);
    void caseAPreDecrementExpressionUnaryExpression(APreDecrementExpressionUnaryExpression
                                                    node);
    void caseAPlusUnaryExpression(APlusUnaryExpression node);
    void caseAMinusUnaryExpression(AMinusUnaryExpression node);
    void caseAUnaryExpressionNotPlusMinusUnaryExpression(AUnaryExpressionNotPlusMinusUnaryExpression
                                                         node);
    void caseAPreIncrementExpression(APreIncrementExpression node);
    void caseAPreDecrementExpression(APreDecrementExpression node);
    void caseAPostfixExpressionUnaryExpressionNotPlusMinus(APostfixExpressionUnaryExpressionNotPlusMinus
                                                           node);
    void caseABitComplementUnaryExpressionNotPlusMinus(ABitComplementUnaryExpressionNotPlusMinus
                                                       node);
    void caseAComplementUnaryExpressionNotPlusMinus(AComplementUnaryExpressionNotPlusMinus
                                                    node);
    void caseACastExpressionUnaryExpressionNotPlusMinus(ACastExpressionUnaryExpressionNotPlusMinus
                                                        node);
    /**
     * A cast targets a primitive type, an expression or a name; all three hold a cast target type
     * and an operand, so cast logic has to be written for each form.
     */
    void caseAPrimitiveTypeCastExpression(APrimitiveTypeCastExpression node);
    void caseAExpressionCastExpression(AExpressionCastExpression node);
    void caseANameCastExpression(ANameCastExpression node);
    /**
     * The binary operators form a chain in Java precedence order: multiplicative, additive, shift,
     * relational, equality, and, exclusive or, inclusive or, conditional and, conditional or,
     * conditional, assignment. Each level's first case, like
     * caseAUnaryExpressionMultiplicativeExpression, only passes the lower level through. For a + b
     * * c, the star node sits below the plus node, so a bottom-up evaluator sees the product
     * first.
     */
    void caseAUnaryExpressionMultiplicativeExpression(AUnaryExpressionMultiplicativeExpression
                                                      node);
    void caseAStarMultiplicativeExpression(AStarMultiplicativeExpression
                                           node);
    void caseADivMultiplicativeExpression(ADivMultiplicativeExpression node);
    void caseAModMultiplicativeExpression(AModMultiplicativeExpression node);
    void caseAMultiplicativeExpressionAdditiveExpression(AMultiplicativeExpressionAdditiveExpression
                                                         node);
    void caseAPlusAdditiveExpression(APlusAdditiveExpression node);
    void caseAMinusAdditiveExpression(AMinusAdditiveExpression node);
    void caseAAdditiveExpressionShiftExpression(AAdditiveExpressionShiftExpression
                                                node);
    void caseAShiftLeftShiftExpression(AShiftLeftShiftExpression node);
    void caseASignedShiftRightShiftExpression(ASignedShiftRightShiftExpression
                                              node);
    void caseAUnsignedShiftRightShiftExpression(AUnsignedShiftRightShiftExpression
                                                node);
    void caseAShiftExpressionRelationalExpression(AShiftExpressionRelationalExpression
                                                  node);
    /**
     * The relational level holds <, >, <=, >= and instanceof. instanceof takes a type rather than
     * a value on its right, so a value evaluator must not treat that operand as an expression.
     */
    void caseALtRelationalExpression(ALtRelationalExpression node);
    void caseAGtRelationalExpression(AGtRelationalExpression node);
    void caseALteqRelationalExpression(ALteqRelationalExpression node);
    void caseAGteqRelationalExpression(AGteqRelationalExpression node);
    void caseAInstanceofRelationalExpression(AInstanceofRelationalExpression
                                             node);
    void caseARelationalExpressionEqualityExpression(ARelationalExpressionEqualityExpression
                                                     node);
    /**
     * Equality is == and !=. The and, exclusive-or and inclusive-or levels below are the bitwise
     * or logical operators without short-circuiting, while the conditional and/or levels are the
     * short-circuit forms. Code that models evaluation order has to treat the conditional levels
     * differently.
     */
    void caseAEqEqualityExpression(AEqEqualityExpression node);
    void caseANeqEqualityExpression(ANeqEqualityExpression node);
    void caseAEqualityExpressionAndExpression(AEqualityExpressionAndExpression
                                              node);
    void caseAAndExpressionAndExpression(AAndExpressionAndExpression node);
    void caseAAndExpressionExclusiveOrExpression(AAndExpressionExclusiveOrExpression
                                                 node);
    void caseAExclusiveOrExpressionExclusiveOrExpression(AExclusiveOrExpressionExclusiveOrExpression
                                                         node);
    void caseAExclusiveOrExpressionInclusiveOrExpression(AExclusiveOrExpressionInclusiveOrExpression
                                                         node);
    void caseAInclusiveOrExpressionInclusiveOrExpression(AInclusiveOrExpressionInclusiveOrExpression
                                                         node);
    void caseAInclusiveOrExpressionConditionalAndExpression(AInclusiveOrExpressionConditionalAndExpression
                                                            node);
    void caseAConditionalAndExpressionConditionalAndExpression(AConditionalAndExpressionConditionalAndExpression
                                                               node);
    void caseAConditionalAndExpressionConditionalOrExpression(AConditionalAndExpressionConditionalOrExpression
                                                              node);
    void caseAConditionalOrExpressionConditionalOrExpression(AConditionalOrExpressionConditionalOrExpression
                                                             node);
    void caseAConditionalOrExpressionConditionalExpression(AConditionalOrExpressionConditionalExpression
                                                           node);
    /**
     * The question-mark case is the ternary operator, one level below assignment.
     */
    void caseAQuestionConditionalExpression(AQuestionConditionalExpression
                                            node);
    void caseAConditionalExpressionAssignmentExpression(AConditionalExpressionAssignmentExpression
                                                        node);
    /**
     * An assignment is a left-hand side, an operator and an expression. The left-hand side is a
     * name, field access or array access. caseAAssignAssignmentOperator is plain assignment, and
     * the rest are the compound forms that also read the old value, which matters to a def-use
     * analysis.
     */
    void caseAAssignmentAssignmentExpression(AAssignmentAssignmentExpression
                                             node);
    void caseAAssignment(AAssignment node);
    void caseANameLeftHandSide(ANameLeftHandSide node);
    void caseAFieldAccessLeftHandSide(AFieldAccessLeftHandSide node);
    void caseAArrayAccessLeftHandSide(AArrayAccessLeftHandSide node);
    void caseAAssignAssignmentOperator(AAssignAssignmentOperator node);
    void caseAStarAssignAssignmentOperator(AStarAssignAssignmentOperator
                                           node);
    void caseADivAssignAssignmentOperator(ADivAssignAssignmentOperator node);
    void caseAModAssignAssignmentOperator(AModAssignAssignmentOperator node);
    void caseAPlusAssignAssignmentOperator(APlusAssignAssignmentOperator
                                           node);
    void caseAMinusAssignAssignmentOperator(AMinusAssignAssignmentOperator
                                            node);
    void caseAShiftLeftAssignAssignmentOperator(AShiftLeftAssignAssignmentOperator
                                                node);
    void caseASignedShiftRightAssignAssignmentOperator(ASignedShiftRightAssignAssignmentOperator
                                                       node);
    void caseAUnsignedShiftRightAssignAssignmentOperator(AUnsignedShiftRightAssignAssignmentOperator
                                                         node);
    void caseABitAndAssignAssignmentOperator(ABitAndAssignAssignmentOperator
                                             node);
    void caseABitXorAssignAssignmentOperator(ABitXorAssignAssignmentOperator
                                             node);
    void caseABitOrAssignAssignmentOperator(ABitOrAssignAssignmentOperator
                                            node);
    /**
     * AExpression is the top of the expression chain, and AConstantExpression holds a case label
     * value. Below them, boolean, null and integer literals have inner nodes, with integers split
     * by decimal, hex and octal notation, so numeric parsing must take its base from the case it
     * is in.
     */
    void caseAExpression(AExpression node);
    void caseAConstantExpression(AConstantExpression node);
    void caseATrueBooleanLiteral(ATrueBooleanLiteral node);
    void caseAFalseBooleanLiteral(AFalseBooleanLiteral node);
    void caseANullLiteral(ANullLiteral node);
    void caseADecimalIntegerLiteral(ADecimalIntegerLiteral node);
    void caseAHexIntegerLiteral(AHexIntegerLiteral node);
    void caseAOctalIntegerLiteral(AOctalIntegerLiteral node);
    /**
     * Token cases start here. Whitespace, the three comment kinds and the Ddsl initializer token
     * are declared alongside the grammar tokens. Whether the parser ever places whitespace or
     * comment tokens in the tree is outside this interface.
     */
    void caseTWhiteSpace(TWhiteSpace node);
    void caseTTraditionalComment(TTraditionalComment node);
    void caseTDocumentationComment(TDocumentationComment node);
    void caseTDdslInitializer(TDdslInitializer node);
    void caseTEndOfLineComment(TEndOfLineComment node);
    /**
     * Each Java keyword token has its own case, including const and goto, which Java reserves but
     * never uses in valid code.
     */
    void caseTAbstract(TAbstract node);
    void caseTDefault(TDefault node);
    void caseTIf(TIf node);
    void caseTPrivate(TPrivate node);
    void caseTThrow(TThrow node);
    void caseTBoolean(TBoolean node);
    void caseTDo(TDo node);
    void caseTImplements(TImplements node);
    void caseTProtected(TProtected node);
    void caseTThrows(TThrows node);
    void caseTBreak(TBreak node);
    void caseTDouble(TDouble node);
    void caseTImport(TImport node);
    void caseTPublic(TPublic node);
    void caseTTransient(TTransient node);
    void caseTByte(TByte node);
    void caseTElse(TElse node);
    void caseTInstanceof(TInstanceof node);
    void caseTReturn(TReturn node);
    void caseTTry(TTry node);
    void caseTCase(TCase node);
    void caseTExtends(TExtends node);
    void caseTInt(TInt node);
    void caseTShort(TShort node);
    void caseTVoid(TVoid node);
    void caseTCatch(TCatch node);
    void caseTFinal(TFinal node);
    void caseTInterface(TInterface node);
    void caseTStatic(TStatic node);
    void caseTVolatile(TVolatile node);
    void caseTChar(TChar node);
    void caseTFinally(TFinally node);
    void caseTLong(TLong node);
    void caseTSuper(TSuper node);
    void caseTWhile(TWhile node);
    void caseTClass(TClass node);
    void caseTFloat(TFloat node);
    void caseTNative(TNative node);
    void caseTSwitch(TSwitch node);
    void caseTConst(TConst node);
    void caseTFor(TFor node);
    void caseTNew(TNew node);
    void caseTSynchronized(TSynchronized node);
    void caseTContinue(TContinue node);
    void caseTGoto(TGoto node);
    void caseTPackage(TPackage node);
    void caseTThis(TThis node);
    void caseTTrue(TTrue node);
    void caseTFalse(TFalse node);
    void caseTNull(TNull node);
    /**
     * Separator tokens come first: parentheses, braces, brackets, semicolon, comma and dot.
     * Operator tokens follow.
     */
    void caseTLParenthese(TLParenthese node);
    void caseTRParenthese(TRParenthese node);
    void caseTLBrace(TLBrace node);
    void caseTRBrace(TRBrace node);
    void caseTLBracket(TLBracket node);
    void caseTRBracket(TRBracket node);
    void caseTSemicolon(TSemicolon node);
    void caseTComma(TComma node);
    void caseTDot(TDot node);
    /**
     * Operator tokens follow, from plain assignment through comparisons, logical, arithmetic,
     * bitwise and shift operators to the compound assignment forms. Each operator node above holds
     * one of these tokens, so an analysis can read the operator either here or from the enclosing
     * expression case.
     */
    void caseTAssign(TAssign node);
    void caseTLt(TLt node);
    void caseTGt(TGt node);
    void caseTComplement(TComplement node);
    void caseTBitComplement(TBitComplement node);
    void caseTQuestion(TQuestion node);
    void caseTColon(TColon node);
    void caseTEq(TEq node);
    void caseTLteq(TLteq node);
    void caseTGteq(TGteq node);
    void caseTNeq(TNeq node);
    void caseTAnd(TAnd node);
    void caseTOr(TOr node);
    void caseTPlusPlus(TPlusPlus node);
    void caseTMinusMinus(TMinusMinus node);
    void caseTPlus(TPlus node);
    void caseTMinus(TMinus node);
    void caseTStar(TStar node);
    void caseTDiv(TDiv node);
    void caseTBitAnd(TBitAnd node);
    void caseTBitOr(TBitOr node);
    void caseTBitXor(TBitXor node);
    void caseTMod(TMod node);
    void caseTShiftLeft(TShiftLeft node);
    void caseTSignedShiftRight(TSignedShiftRight node);
    void caseTUnsignedShiftRight(TUnsignedShiftRight node);
    void caseTPlusAssign(TPlusAssign node);
    void caseTMinusAssign(TMinusAssign node);
    void caseTStarAssign(TStarAssign node);
    void caseTDivAssign(TDivAssign node);
    void caseTBitAndAssign(TBitAndAssign node);
    void caseTBitOrAssign(TBitOrAssign node);
    void caseTBitXorAssign(TBitXorAssign node);
    void caseTModAssign(TModAssign node);
    void caseTShiftLeftAssign(TShiftLeftAssign node);
    void caseTSignedShiftRightAssign(TSignedShiftRightAssign node);
    void caseTUnsignedShiftRightAssign(TUnsignedShiftRightAssign node);
    /**
     * Literal tokens for the three integer notations, floating point, character and string. Their
     * text is what the literal cases above wrap.
     */
    void caseTDecimalIntegerLiteral(TDecimalIntegerLiteral node);
    void caseTHexIntegerLiteral(THexIntegerLiteral node);
    void caseTOctalIntegerLiteral(TOctalIntegerLiteral node);
    void caseTFloatingPointLiteral(TFloatingPointLiteral node);
    void caseTCharacterLiteral(TCharacterLiteral node);
    void caseTStringLiteral(TStringLiteral node);
    /**
     * Identifiers and Ddsl expression identifiers are distinct token types, so a name collector
     * that handles only caseTIdentifier will not see identifiers inside Ddsl expressions.
     */
    void caseTIdentifier(TIdentifier node);
    void caseTDdslExprIdentifier(TDdslExprIdentifier node);
    /**
     * EOF ends the token list and is the only token case without a T prefix.
     */
    void caseEOF(EOF node);
}
