package com.norvivia.spinner.free.helpers
