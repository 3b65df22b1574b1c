package com.norvivia.spinner.free.adapters
