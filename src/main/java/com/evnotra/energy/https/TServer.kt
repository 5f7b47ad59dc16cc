/*
 * Declares TServer, an interface in the https package with no members.
 */
package com.evnotra.energy.https

interface TServer {
}
