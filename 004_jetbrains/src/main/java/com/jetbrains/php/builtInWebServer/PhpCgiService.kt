/*
 * Runs php-cgi as a FastCGI backend for the IDE's built-in web server, with one service per
 * project. createProcessHandler finds the php-cgi executable through the project interpreter and
 * starts it bound to the loopback address on the given port. It also records the path it used.
 * After the first successful start, it subscribes to interpreter changes. When php-cgi no longer
 * resolves, or resolves to a different path than the one recorded, it clears the path and resets
 * the process handler. Problems found during lookup raise a single error notification, and its
 * link opens the PHP project settings.
 */
package com.jetbrains.php.builtInWebServer

import com.intellij.execution.configurations.GeneralCommandLine
import com.intellij.execution.filters.TextConsoleBuilder
import com.intellij.execution.process.OSProcessHandler
import com.intellij.notification.Notification
import com.intellij.notification.NotificationListener
import com.intellij.notification.NotificationType
import com.intellij.notification.SingletonNotificationManager
import com.intellij.openapi.components.ServiceManager
import com.intellij.openapi.project.Project
import com.jetbrains.php.config.PhpProjectConfigurable
import com.jetbrains.php.config.PhpProjectWorkspaceConfiguration
import com.jetbrains.php.config.PhpProjectWorkspaceConfigurationListener
import com.jetbrains.php.run.PhpExecutionUtil
import com.jetbrains.php.ui.PhpUiUtil
import com.jetbrains.php.util.pathmapper.PhpPathMapper
import icons.PhpIcons
import java.io.File
import java.net.InetAddress
import java.util.concurrent.atomic.AtomicBoolean
import javax.swing.Icon
import javax.swing.event.HyperlinkEvent
import org.jetbrains.io.fastCgi.FastCgiService

class PhpCgiService(project: Project) : FastCgiService(project) {
  companion object {
    internal fun getInstance(project: Project): PhpCgiService = ServiceManager.getService(project, PhpCgiService::class.java)
  }

  /**
   * Null means either no process has been started or the last one was reset. The value is written
   * in createProcessHandler and read in the listener, so both must see the latest value.
   */
  @Volatile
  private var currentPhpCgiPath: String? = null

  /**
   * Ensures there is at most one subscription, no matter how many times a process handler is
   * created.
   */
  private val configurationChangedListenerAdded = AtomicBoolean()

  /**
   * Passed to getPhpCgiPath so that lookup failures show up here. Clicking the link opens the
   * settings and expires the balloon.
   */
  private val notification = SingletonNotificationManager(
    NOTIFICATION_GROUP,
    NotificationType.ERROR,
    object : NotificationListener.Adapter() {
      override fun hyperlinkActivated(notification: Notification, e: HyperlinkEvent) {
        PhpUiUtil.editConfigurable(project, PhpProjectConfigurable(project))
        notification.expire()
      }
    }
  )

  private fun addConfigurationChangedListener() {
    // Only the first caller that flips false to true goes on, even when calls run at the same
    // time.
    if (!configurationChangedListenerAdded.compareAndSet(false, true)) {
      // already added
      return
    }
    // The connection is tied to this service as its disposable, so it is closed when the service
    // is disposed.
    project.messageBus.connect(this).subscribe(PhpProjectWorkspaceConfiguration.TOPIC, object : PhpProjectWorkspaceConfigurationListener {
      override fun interpreterChanged() {
        val phpCgiPath = currentPhpCgiPath
        // With no php-cgi started, there is nothing to compare against, so the change is ignored.
        if (phpCgiPath != null) {
          // A null manager makes this recheck silent, so no balloon appears while settings are
          // being edited.
          val phpCgi = getPhpCgiPath(project, null)
          // For example, if the recorded path is /usr/bin/php-cgi and the new interpreter resolves
          // to /opt/php/bin/php-cgi, the handler is reset.
          if (phpCgi == null || phpCgi.path != phpCgiPath) {
            currentPhpCgiPath = null
            processHandler.reset()
          }
        }
      }
    })
  }

  override fun getConsoleToolWindowId(): String = "PHP-CGI Server"

  override fun getConsoleToolWindowIcon(): Icon = PhpIcons.Php_icon

  override fun createProcessHandler(project: Project, port: Int): OSProcessHandler? {
    // Returns null if no usable binary exists. The notification has already been shown by then.
    val phpCgi = getPhpCgiPath(project, notification) ?: return null
    val commandLine = GeneralCommandLine()
    currentPhpCgiPath = phpCgi.path
    commandLine.exePath = currentPhpCgiPath!!
    commandLine.addParameter("-e")
    commandLine.addParameter("-b")
    commandLine.addParameter("${InetAddress.getLoopbackAddress().hostAddress}:${port}")
    val result = OSProcessHandler(commandLine)
    // The subscription is made only after a handler exists, so a failed lookup never subscribes.
    addConfigurationChangedListener()
    return result
  }

  override fun configureConsole(consoleBuilder: TextConsoleBuilder) {
    // Adds the PHP console message filters, built with this project's path mapper, to the server's
    // console output.
    consoleBuilder.filters(*PhpExecutionUtil.getConsoleMessageFilters(project, PhpPathMapper.create(project)))
  }
}
