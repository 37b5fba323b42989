/*
 * Holds the notification group and the php-cgi lookup used by PhpCgiService. getPhpCgiPath reads
 * the project's configured interpreter and rejects it if it is missing or remote. It then looks
 * for the php-cgi file next to the interpreter's php executable. Each failure logs a warning,
 * shows a notification when a manager is given, and returns null.
 */
@file:JvmName("PhpCgiServiceKt")

package com.jetbrains.php.builtInWebServer

import com.intellij.notification.NotificationDisplayType
import com.intellij.notification.NotificationGroup
import com.intellij.notification.SingletonNotificationManager
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.project.Project
import com.intellij.util.PathUtil
import com.jetbrains.php.PhpBundle
import com.jetbrains.php.config.PhpProjectConfigurationFacade
import com.jetbrains.php.config.interpreters.PhpInterpretersManagerImpl
import java.io.File

/**
 * Sticky balloons stay on screen until the user dismisses them. The third argument turns on
 * logging by default.
 */
internal val NOTIFICATION_GROUP: NotificationGroup =
  NotificationGroup("PHP-CGI Server", NotificationDisplayType.STICKY_BALLOON, true)

private val LOG = Logger.getInstance(PhpCgiService::class.java)

/**
 * Pass a null manager for a silent check. PhpCgiService does this when interpreters change.
 */
internal fun getPhpCgiPath(project: Project, notification: SingletonNotificationManager?): File? {
  val configurationFacade = PhpProjectConfigurationFacade.getInstance(project)
  val interpreterName = configurationFacade.projectConfiguration.interpreterName
  val interpreter = PhpInterpretersManagerImpl.getInstance(project).findInterpreter(interpreterName)
  if (interpreter == null) {
    notification?.notify(PhpBundle.message("php.interpreter.not.configured.title"), PhpBundle.message("php.interpreter.not.configured"),
                         project)
    LOG.warn("cannot find interpreter $interpreterName")
    return null
  }
  else if (interpreter.isRemote) {
    notification?.notify(PhpBundle.message("php.interpreter.is.remote.title"), PhpBundle.message("php.interpreter.is.remote.message"),
                         project)
    LOG.warn("built-in web server does not support remote interpreters: $interpreterName")
    return null
  }
  val pathToPhpExecutable = interpreter.pathToPhpExecutable
  // For example, /usr/local/bin/php gives a File named PHP_CGI inside /usr/local/bin. A null
  // executable path leaves phpCgi null, which is reported below as not found.
  val phpCgi = pathToPhpExecutable?.let {
    File(PathUtil.getParentPath(pathToPhpExecutable), PhpProjectConfigurationFacade.PHP_CGI)
  }

  // Only the file's existence is checked.
  if (phpCgi == null || !phpCgi.exists()) {
    notification?.notify(
      PhpBundle.message("php.cgi.not.found.title", PhpProjectConfigurationFacade.PHP_CGI),
      PhpBundle.message("php.cgi.not.found"),
      project
    )
    LOG.warn("php-cgi not found $interpreterName")
    return null
  }
  return phpCgi
}
