// Stand-in for the PHP plug-in's SelfAssignmentExpression: only the members this code base calls.
package com.jetbrains.php.lang.psi.elements;

public interface SelfAssignmentExpression extends AssignmentExpression {
}
