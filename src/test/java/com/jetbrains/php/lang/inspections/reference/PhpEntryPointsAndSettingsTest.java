/*
 * Checks two settings stores by round trips through JDOM elements. The PHP entry points manager is
 * read from a project's misc.xml, matches methods against a class pattern with a member pattern,
 * and writes its entry points and patterns back unchanged after a load into a fresh instance. The
 * members-to-report options write only what differs from the defaults and read them back. PSI
 * elements here are dynamic proxies that answer the methods named in a map, so each test states
 * exactly what the code under test may ask of them.
 */
package com.jetbrains.php.lang.inspections.reference;

import com.intellij.codeInspection.ex.GlobalInspectionContextImpl;
import com.intellij.codeInspection.reference.RefManager;
import com.intellij.openapi.project.Project;
import com.jetbrains.php.SettingsProjects;
import com.jetbrains.php.lang.inspections.reference.elements.PhpRefClassImpl;
import com.jetbrains.php.lang.inspections.reference.elements.PhpRefMethodImpl;
import com.jetbrains.php.lang.psi.elements.Method;
import com.jetbrains.php.lang.psi.elements.PhpClass;
import com.jetbrains.php.lang.psi.elements.PhpModifier;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.Map;

import org.jdom.Element;
import org.jdom.output.XMLOutputter;
import org.junit.Test;

import static org.junit.Assert.*;

public class PhpEntryPointsAndSettingsTest {
  /** A PSI element of the given interface answering the named methods with the given values. */
  static <T> T psi(Class<T> type, Map<String, Object> values) {
    return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
      if (values.containsKey(method.getName())) return values.get(method.getName());
      // Identity equality, so two proxies built from equal maps are still different elements.
      if (method.getName().equals("equals")) return proxy == args[0];
      if (method.getName().equals("hashCode")) return System.identityHashCode(proxy);
      return method.isDefault() ? InvocationHandler.invokeDefault(proxy, method, args) : null;
    }));
  }

  /**
   * A method whose containing class answers only its FQN; the pattern checks below need nothing
   * more than the class FQN and the method name.
   */
  static Method method(String classFqn, String name) {
    PhpClass phpClass = psi(PhpClass.class, Map.of("getFQN", classFqn));
    return psi(Method.class, Map.of("getName", name, "getContainingClass", phpClass));
  }

  @Test
  public void codePatternsPickMembersAndEntryPointsSurviveSaveAndLoad() throws Exception {
    // Two entry points, one of TYPE phpClass and one of an unknown TYPE, plus one pattern whose
    // class part \App\*Controller and member part get* must both match.
    Project project = SettingsProjects.open("misc.xml", "<component name=\"PhpEntryPointsManager\"><entry_point>" +
      "<entry_point TYPE=\"phpClass\" FQNAME=\"\\App\\Kernel\"/><entry_point TYPE=\"unknown\" FQNAME=\"\\App\\Dropped\"/></entry_point>" +
      "<pattern value=\"\\App\\*Controller\" member=\"get*\"/></component>");
    PhpEntryPointsManagerImpl manager = PhpEntryPointsManager.getPhpInstance(project);

    // "\App\UserController" fits the class part and "getName" fits "get*"; each of the next two
    // calls breaks exactly one of the two parts.
    assertTrue(manager.isAcceptedByPattern(method("\\App\\UserController", "getName")));
    assertFalse(manager.isAcceptedByPattern(method("\\App\\User", "getName")));
    assertFalse(manager.isAcceptedByPattern(method("\\App\\UserController", "setName")));
    // A pattern with a member never accepts the class itself.
    assertFalse(manager.isAcceptedByPattern(psi(PhpClass.class, Map.of("getFQN", "\\App\\UserController"))));

    // Saving, loading into a new manager and saving again must give the same XML, so load and save
    // are inverse for this content.
    Element saved = manager.getState();
    PhpEntryPointsManagerImpl restored = new PhpEntryPointsManagerImpl();
    restored.loadState(saved);
    XMLOutputter out = new XMLOutputter();
    assertEquals(out.outputString(saved), out.outputString(restored.getState()));
    assertEquals(manager.getPatterns(), restored.getPatterns());
    // Only the phpClass entry survives the load; the entry of unknown TYPE is dropped rather than
    // written back.
    assertTrue(out.outputString(saved).contains("\\App\\Kernel"));
    assertFalse(out.outputString(saved).contains("Dropped"));

    // a method is stored with its class, as the member readers split it, and reads back
    RefManager refManager = new GlobalInspectionContextImpl(project, null).getRefManager();
    // isAbstract, isInterface, isTrait and isValid return primitives, so they are given values to
    // keep the proxy from returning null for them.
    PhpClass job = psi(PhpClass.class, Map.of("getFQN", "\\App\\Job", "getName", "Job", "isAbstract", false, "isInterface", false,
                                              "isTrait", false, "isValid", true));
    Method handle = psi(Method.class, Map.of("getName", "handle", "getContainingClass", job, "isValid", true));
    manager.addEntryPoint(new PhpRefMethodImpl(new PhpRefClassImpl(job, refManager), handle, refManager), true);
    Element withMethod = manager.getState();
    // The method entry's FQNAME is the class FQN and the method name joined by one space, e.g.
    // "\App\Job handle".
    assertTrue(out.outputString(withMethod), out.outputString(withMethod).contains("TYPE=\"phpMethod\" FQNAME=\"\\App\\Job handle\""));
    restored = new PhpEntryPointsManagerImpl();
    restored.loadState(withMethod);
    assertEquals(out.outputString(withMethod), out.outputString(restored.getState()));
  }

  @Test
  public void membersToReportSettingsAreWrittenAndReadBack() throws Exception {
    // FIELD and MAGIC_METHOD are turned off and the method visibility is raised to PROTECTED; the
    // field visibility keeps its default.
    PhpMembersToReportOptionsPanel settings = new PhpMembersToReportOptionsPanel();
    settings.FIELD = false;
    settings.MAGIC_METHOD = false;
    settings.setMethodVisibility(PhpModifier.Access.PROTECTED.toString());
    Element node = new Element("tool");
    settings.writeSettings(node);
    // The default visibility is left out.
    assertNull(node.getAttributeValue("field_visibility"));

    PhpMembersToReportOptionsPanel read = new PhpMembersToReportOptionsPanel();
    // Setting PRIVATE before the read shows that a missing field_visibility attribute resets the
    // value to PUBLIC instead of keeping what was there.
    read.setFieldVisibility(PhpModifier.Access.PRIVATE.toString());
    read.readSettings(node);
    assertFalse(read.FIELD);
    assertFalse(read.MAGIC_METHOD);
    // METHOD was never changed, so its default of true is expected back.
    assertTrue(read.METHOD);
    assertEquals(PhpModifier.Access.PROTECTED, read.getMethodVisibility());
    assertEquals(PhpModifier.Access.PUBLIC, read.getFieldVisibility());
  }
}
