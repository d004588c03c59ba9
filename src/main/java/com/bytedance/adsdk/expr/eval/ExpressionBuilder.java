/*
 * Turns the token list of one expression into a single tree root. build runs three stages in
 * order: checkTokens reports an invalid token type, reduceByPrecedence folds binary operators into
 * operator nodes one priority level at a time, and resolveTernary folds '?' ':' groups into
 * TernaryOp nodes. Each error is reported with expression.substring(0, index) as context and gives
 * null, so index must lie between 0 and expression.length(). isTruthy is the separate rule for
 * reading an evaluated value as a condition.
 */
package com.bytedance.adsdk.expr.eval;

import com.bytedance.adsdk.fs.cn$zmn$$ExternalSyntheticBUOutline0;
import com.bytedance.adsdk.expr.engine.token.TokenRules;
import com.bytedance.adsdk.expr.engine.token.TokenType;
import com.bytedance.adsdk.expr.engine.node.Node;
import com.bytedance.adsdk.expr.engine.node.Token;
import com.bytedance.adsdk.expr.engine.node.ops.AndOp;
import com.bytedance.adsdk.expr.engine.node.ops.DivOp;
import com.bytedance.adsdk.expr.engine.node.ops.EqOp;
import com.bytedance.adsdk.expr.engine.node.ops.GreaterEqualOp;
import com.bytedance.adsdk.expr.engine.node.ops.GreaterThanOp;
import com.bytedance.adsdk.expr.engine.node.ops.AddOp;
import com.bytedance.adsdk.expr.engine.node.ops.ModOp;
import com.bytedance.adsdk.expr.engine.node.ops.TernaryOp;
import com.bytedance.adsdk.expr.engine.node.ops.MulOp;
import com.bytedance.adsdk.expr.engine.node.ops.Operator;
import com.bytedance.adsdk.expr.engine.node.ops.SubOp;
import com.bytedance.adsdk.expr.engine.node.ops.NotEqOp;
import com.bytedance.adsdk.expr.engine.node.ops.LessEqualOp;
import com.bytedance.adsdk.expr.engine.node.ops.OrOp;
import com.bytedance.adsdk.expr.engine.node.ops.LessThanOp;

import java.util.Deque;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import okio.Buffer$$ExternalSyntheticBUOutline5;

public class ExpressionBuilder {
    public static Token build(List<Token> tokens, String expression, int index) {
        // checkTokens returns nothing, so an invalid type is only reported and the same list is
        // still reduced afterwards.
        checkTokens(tokens, expression, index);
        Deque<Token> reduced = reduceByPrecedence(tokens, expression, index);
        // Both steps report a malformed list themselves and give null.
        if (reduced == null) return null;
        Deque<Token> resolved = resolveTernary(reduced);
        if (resolved == null) return null;
        // Exactly one root must remain. An empty list, or two operands with no operator between
        // them such as "a b", leaves another size and gives null.
        if (resolved.size() == 1) {
            return resolved.getFirst();
        }
        cn$zmn$$ExternalSyntheticBUOutline0.m();
        return null;
    }

    /**
     * Reads the tokens from the right and builds "cond ? a : b" once the condition before '?'
     * arrives. Chained false branches group to the right: "c1 ? a : c2 ? b : d" becomes
     * c1 ? a : (c2 ? b : d).
     */
    private static Deque<Token> resolveTernary(Deque<Token> deque) {
        // Used as a stack whose top is its last element. Tokens arrive from the right, so any
        // tokens left unmerged come out in reverse input order.
        LinkedList<Token> linkedList = new LinkedList<>();
        Iterator<Token> it = deque.descendingIterator();
        while (it.hasNext()) {
            Token next = it.next();
            // Tracing "c ? a : b": b, ':', a and '?' are pushed in turn, then c finds '?' on top
            // and becomes the condition of TernaryOp(c, a, b).
            if (linkedList.isEmpty() || linkedList.peekLast().getType() != TokenType.QUESTION) {
                linkedList.addLast(next);
            } else {
                // Drops the '?'. The tokens below it must be the true value, ':' and the false value.
                linkedList.pollLast();
                Token trueValue = linkedList.pollLast();
                Token colon = linkedList.pollLast();
                // A '?' without ':' and a false value after its true value is reported through the
                // helper, and null is returned.
                if (colon != null && colon.getType() == TokenType.COLON && !linkedList.isEmpty()) {
                    Node ternaryOp = new TernaryOp();
                    ternaryOp.setCondition(next);
                    ternaryOp.setTrueValue(trueValue);
                    ternaryOp.setFalseValue(linkedList.pollLast());
                    linkedList.addLast(ternaryOp);
                } else {
                    cn$zmn$$ExternalSyntheticBUOutline0.m();
                    return null;
                }
            }
        }
        return linkedList;
    }

    private static Deque<Token> reduceByPrecedence(List<Token> list, String expression, int index) {
        // A copy, so the passes never change the caller's list.
        Deque<Token> deque = new LinkedList<>(list);
        // Binary operators are folded from priority 5 down to priority 1.
        for (int depth = 5; depth > 0; depth--) {
            LinkedList<Token> linkedList = new LinkedList<>();
            for (Token token : deque) {
                // The current token is a right operand when the last output element is an operator
                // of this pass's priority. Folding left to right groups equal priorities to the
                // left, so a - b - c becomes (a - b) - c. If MULTI had priority 5 and PLUS a lower
                // one, [1, +, 2, *, 3] would become [1, +, 2*3] here and a single AddOp on a later
                // pass.
                if (linkedList.isEmpty() || !TokenType.isOperator(linkedList.peekLast().getType()) || ((TokenType) linkedList.peekLast().getType()).getPriority() != depth) {
                    linkedList.addLast(token);
                } else {
                    Token operatorToken = linkedList.pollLast();
                    Token leftToken = linkedList.pollLast();
                    // Both sides must be operands. A missing left operand or two adjacent operators
                    // report the expression up to index and give null.
                    if (leftToken == null || TokenType.isOperator(leftToken.getType()) || TokenType.isOperator(token.getType())) {
                        Buffer$$ExternalSyntheticBUOutline5.m(expression.substring(0, index));
                        return null;
                    }
                    // The node is pushed back as an operand, so a following operator of the same
                    // priority takes it as its left side.
                    linkedList.addLast(createOperator(leftToken, operatorToken, token));
                }
            }
            // An operator still last after a pass had no right operand and stays unfolded.
            // Operators with a priority outside 1 to 5 are never folded.
            deque = linkedList;
        }
        return deque;
    }

    private static void checkTokens(List<Token> list, String expression, int index) {
        Iterator<Token> it = list.iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            } else if (TokenRules.isInvalid(it.next().getType())) {
                Buffer$$ExternalSyntheticBUOutline5.m(expression.substring(0, index));
                break;
            }
        }
    }

    /**
     * Builds the node for one of thirteen operator types and attaches both operands. An operator
     * type with a priority from 1 to 5 but no case here throws UnsupportedOperationException
     * carrying the type's name.
     */
    private static Token createOperator(Token left, Token operatorToken, Token right) {
        Operator operator;
        switch ((TokenType) operatorToken.getType()) {
            case PLUS:
                operator = new AddOp();
                break;
            case MINUS:
                operator = new SubOp();
                break;
            case MULTI:
                operator = new MulOp();
                break;
            case DIVISION:
                operator = new DivOp();
                break;
            case MOD:
                operator = new ModOp();
                break;
            case EQ:
                operator = new EqOp();
                break;
            case NOT_EQ:
                operator = new NotEqOp();
                break;
            case GT:
                operator = new GreaterThanOp();
                break;
            case LT:
                operator = new LessThanOp();
                break;
            case GT_EQ:
                operator = new GreaterEqualOp();
                break;
            case LT_EQ:
                operator = new LessEqualOp();
                break;
            case DOUBLE_AMP:
                operator = new AndOp();
                break;
            case DOUBLE_BAR:
                operator = new OrOp();
                break;
            default:
                throw new UnsupportedOperationException(operatorToken.getType().toString());
        }
        operator.setLeft(left);
        operator.setRight(right);
        return operator;
    }

    // null, false and negative numbers are falsy; everything else is truthy.
    public static boolean isTruthy(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj instanceof Boolean && !((Boolean) obj).booleanValue()) {
            return false;
        }
        // Numbers are compared as floats, so 0 and 0.0 are truthy and -0.5 is falsy. NaN is not
        // below zero and is truthy. true and every non-number object, such as a string, are
        // truthy.
        return !(obj instanceof Number) || !(((Number) obj).floatValue() < 0.0f);
    }
}
