<?php
/**
 * Example file.
 *
 * PHP version 8
 *
 * @category Example
 * @package  Example
 * @author   Example <example@example.org>
 * @license  https://opensource.org/licenses/MIT MIT
 * @link     https://example.org
 */

$answer = 42;
