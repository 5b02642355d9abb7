package com.brabeza;

/**
 * A message about an import; ProjectLoader keeps a list of them.
 */
class ImportMessage {
}
